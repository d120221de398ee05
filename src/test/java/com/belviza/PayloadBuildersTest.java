/*
 * Checks the payloads built by datacalCulate, dataup and dataupone by decrypting them with the app
 * secret and parsing the JSON. Batch builders are expected to wrap their payees in an envelope
 * with an empty cmd, a fixed notifyUrls and a datas array; datas() checks the first two before
 * returning the array. The workbook test writes a real .xlsx through Apache POI into a temporary
 * folder that the rule deletes after each test.
 */
package com.belviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.example.BlowfishUtils;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PayloadBuildersTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String open(String payload) throws Exception {
        // Uses the secret the builders are expected to encrypt with; any other one would fail the
        // padding check or give text that does not parse.
        return BlowfishUtils.decrypt("YOUR_APP_SECRET", payload);
    }

    private static JSONArray datas(String payload) throws Exception {
        JSONObject envelope = JSON.parseObject(open(payload));
        assertEquals("", envelope.getString("cmd"));
        assertEquals("http://localhost:8080/notify", envelope.getString("notifyUrls"));
        return envelope.getJSONArray("datas");
    }

    private static void row(XSSFSheet sheet, int index, Object... cells) {
        XSSFRow row = sheet.createRow(index);
        for (int i = 0; i < cells.length; i++) {
            // Doubles become numeric cells and every other value is cast to String, so passing any
            // other type throws ClassCastException.
            if (cells[i] instanceof Double) {
                row.createCell(i).setCellValue((Double) cells[i]);
            } else {
                row.createCell(i).setCellValue((String) cells[i]);
            }
        }
    }

    @Test
    public void singleOrderKeepsItsKeyOrder() throws Exception {
        // OrderedField keeps keys in the order they appear in the decrypted JSON, so the check
        // below sees the builder's field order rather than hash order.
        JSONObject order = JSON.parseObject(open(datacalCulate.file()), Feature.OrderedField);
        assertEquals("[orderNo, acctName, papersType, acctNo, amount]", new ArrayList<>(order.keySet()).toString());
        // The single order's number is expected to be 30 characters, unlike the 15-character ones
        // in the batch.
        assertEquals(30, order.getString("orderNo").length());
        assertEquals("19900000000", order.getString("acctNo"));
    }

    @Test
    public void workbookRowsBecomeTheBatch() throws Exception {
        File file = folder.newFile("tets.xlsx");
        try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            XSSFSheet sheet = book.createSheet();
            // Row 0 is a header and row 2 is never created, so the builder has to skip both and
            // yield exactly two payees.
            row(sheet, 0, "name", "account", "bank", "mobile", "amount", "card");
            row(sheet, 1, "张三", "6222020000000001", "中国银行", "13800000001", "0.01", "440100199001010011");
            // 0.5 is written as a numeric cell, unlike the text 0.01 above, and is expected back
            // as the string 0.5.
            row(sheet, 3, "李四", "lisi@example.com", "工商银行", "13800000002", 0.5, "440100199001010022");
            book.write(out);
        }

        JSONArray datas = datas(dataup.file(file.getPath()));
        assertEquals(2, datas.size());
        JSONObject a = datas.getJSONObject(0);
        assertEquals("张三", a.getString("acctName"));
        assertEquals("6222020000000001", a.getString("acctNo"));
        assertEquals("中国银行", a.getString("bank"));
        assertEquals("13800000001", a.getString("mobile"));
        assertEquals("0.01", a.getString("amount"));
        assertEquals("440100199001010011", a.getString("cardNo"));
        // Each payee gets a generated 15-character order number.
        assertEquals(15, a.getString("orderNo").length());
        JSONObject b = datas.getJSONObject(1);
        assertEquals("李四", b.getString("acctName"));
        assertEquals("lisi@example.com", b.getString("acctNo"));
        assertEquals("0.5", b.getString("amount"));
        assertEquals("440100199001010022", b.getString("cardNo"));

        // A missing workbook yields an empty string instead of an exception.
        assertEquals("", dataup.file(new File(folder.getRoot(), "missing.xlsx").getPath()));
    }

    @Test
    public void randomPayeesFollowTheAccountType() throws Exception {
        // With account type 2, each generated account number is expected to contain @.
        for (Object o : datas(dataupone.file(3, 2))) {
            assertTrue(((JSONObject) o).getString("acctNo").contains("@"));
        }
        JSONArray uids = datas(dataupone.file(3, 4));
        assertEquals(3, uids.size());
        for (Object o : uids) {
            JSONObject payee = (JSONObject) o;
            // Type 4 puts a 16-digit id starting with 2088 under accNo, with no acctNo key.
            assertTrue(payee.getString("accNo").matches("2088[0-9]{12}"));
            assertFalse(payee.containsKey("acctNo"));
        }
        // A count of 0 still gives the envelope, with an empty datas array.
        assertEquals(0, datas(dataupone.file(0, 1)).size());
        // The one-argument form is checked to give two payees whose account numbers have 15 to 19
        // digits.
        JSONArray cards = datas(dataupone.file(2));
        assertEquals(2, cards.size());
        for (Object o : cards) {
            assertTrue(((JSONObject) o).getString("acctNo").matches("[0-9]{15,19}"));
        }
    }
}
