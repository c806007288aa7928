/*
 * Turns a whole stream into one string.
 */
package com.zalrilin.qile.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流读取工具
 */
public class IOUtil {

	/**
	 * 按 UTF-8 读取整个流，读完后关闭
	 */
	public String readInputStream(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			// Bytes are decoded only at the end, so a UTF-8 character split across two 1024-byte
			// reads still comes out whole.
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
		} finally {
			is.close();
		}
		return bos.toString("UTF-8");
	}
}
