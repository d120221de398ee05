/*
 * Reads the first sheet of an xlsx workbook and turns each non-null data row into a payout record
 * in a JSON array. The array is wrapped in an envelope with an empty cmd and a fixed notify URL,
 * and the whole envelope is encrypted with the app secret. Column positions map to fields as
 * follows: 0 name, 1 account, 2 bank, 3 mobile, 4 amount, 5 card number. Every other field is a
 * constant, apart from a fresh random order number per row. If opening or parsing the file throws
 * an IOException, the stack trace is printed and an empty string is returned.
 */
package com.belviza;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.EncryptUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class dataup {
    /**
     * 批量接口入口
     */
    public static String file(String path) {
        String jsonStr = "";
        try (InputStream is = new FileInputStream(new File(path));
             XSSFWorkbook book = new XSSFWorkbook(is)) {
            XSSFSheet sheet = book.getSheetAt(0);


            JSONArray jsons = new JSONArray();
            // 第一行为表头，从第二行开始读取
            for (int i = 1; i <= sheet.getLastRowNum(); i++) {
                // getLastRowNum is a zero-based index, hence the <= bound; rows that were never
                // written come back null and are skipped.
                XSSFRow row = sheet.getRow(i);
                if (row != null) {

                    JSONObject json = new JSONObject(new LinkedHashMap());
                    // Forcing the string type lets numeric cells, such as account or phone
                    // numbers, be read by getStringCellValue, which throws on numeric cells.
                    row.getCell(0).setCellType(Cell.CELL_TYPE_STRING);
                    row.getCell(1).setCellType(Cell.CELL_TYPE_STRING);
                    row.getCell(4).setCellType(Cell.CELL_TYPE_STRING);
                    row.getCell(5).setCellType(Cell.CELL_TYPE_STRING);
                    row.getCell(2).setCellType(Cell.CELL_TYPE_STRING);
                    row.getCell(3).setCellType(Cell.CELL_TYPE_STRING);
                    json.put("acctName", row.getCell(0).getStringCellValue());
                    json.put("acctNo", row.getCell(1).getStringCellValue());
                    json.put("amount", row.getCell(4).getStringCellValue());
                    json.put("bank", row.getCell(2).getStringCellValue());
                    json.put("bankCardLocation", "广东省广州市");
                    json.put("cardNo", row.getCell(5).getStringCellValue());
                    json.put("mobile", row.getCell(3).getStringCellValue());
                    json.put("orderNo", CertNoUtil.getRandomorder());
                    json.put("papersType", "ID_CARD");
                    json.put("pmtType", "PAYMENT");
                    json.put("remark", "测试API代发waha");
                    jsons.add(json);
                }
            }

            // The envelope is concatenated by hand around the array's JSON text, so the datas key
            // comes first and cmd is left empty.
            jsonStr = "{\"datas\":" + jsons.toJSONString() + "," + "\"cmd\":\"\",\"notifyUrls\":\"http://localhost:8080/notify\"}";
            jsonStr = EncryptUtil.encryptJson("YOUR_APP_SECRET", jsonStr);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }
}
