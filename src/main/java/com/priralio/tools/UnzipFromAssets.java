/*
 * Extracts zip archives, taken either from the app's assets or from a file path, into a target
 * directory, and copies one asset file into a directory. Both unZip overloads walk the entries in
 * order with ZipInputStream. Directory entries become folders, and file entries are streamed into
 * new files. Every entry path goes through entryFile, which throws IOException when the entry
 * would land outside the base directory. copyBigDataToSD reads the asset in 1 KB chunks and writes
 * it under the asset's own name.
 */
package com.priralio.tools;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压压缩包或从assets目录中复制文件
 * 
 */
public class UnzipFromAssets {
	/**
	 * 获得asset资源包中的解压的文件到指定的文件
	 * 
	 * @param activity
	 * @param zipFileString
	 *            , 你所创建的压缩文件路径及名称，默认是放置在assets包目录下
	 * @param outPathString
	 *            ，目标地址 , 如："/data/data/"+getPackageName()+"/files/",自解压文件放置地点
	 * @throws IOException
	 *             zipFileString：压缩包名字 outPathString：解压目录 zipFileString必须放在assets目录中
	 */
	public static void unZip(Context activity, String zipFileString,
			String outPathString) throws IOException {

		File file = new File(outPathString);
		if (!file.exists()) {
			file.mkdirs();
		}
		InputStream inputStream = activity.getAssets().open(zipFileString);

		ZipInputStream inZip = new ZipInputStream(inputStream);

		ZipEntry zipEntry = inZip.getNextEntry();

		byte buffer[] = new byte[1024 * 1024];
		while (zipEntry != null) {
			if (zipEntry.isDirectory()) {
				File folder = entryFile(outPathString, zipEntry.getName());
				// mkdirs creates missing parents too, whatever order the folder entries come in.
				folder.mkdirs();
			} else {
				File file1 = entryFile(outPathString, zipEntry.getName());
				// File entries can come before their folder entries, or with none at all, so the
				// parent folders are created here.
				file1.getParentFile().mkdirs();
				file1.createNewFile();
				FileOutputStream fos = new FileOutputStream(file1);
				int len;
				// Read only returns bytes of the current entry and gives -1 at its end, so each
				// file gets exactly its own data before getNextEntry moves on.
				while ((len = inZip.read(buffer)) > 0) {
					fos.write(buffer, 0, len);
				}
				fos.close();
			}
			zipEntry = inZip.getNextEntry();
		}
		inZip.close();
	}
	
	/**
	 * 解压指定路径的压缩包到指定文件夹
	 * 
	 * @param zipFilePath
	 * @param unZipPath
	 * @return 目标目录无法创建时返回false
	 * @throws IOException
	 */
	public static boolean unZip(String zipFilePath, String unZipPath)
			throws IOException {
		// False is returned only when the target directory cannot be created; any other failure
		// comes out as IOException.
		boolean flag = false;
		File pathFile = new File(unZipPath);
		if (!pathFile.exists()) {
			if (!pathFile.mkdirs()) {
				return flag;
			}
		}

		InputStream inputStream = new FileInputStream(new File(zipFilePath));
		ZipInputStream inZip = new ZipInputStream(inputStream);

		ZipEntry zipEntry = inZip.getNextEntry();

		byte buffer[] = new byte[1024 * 1024 * 10];
		while (zipEntry != null) {
			if (zipEntry.isDirectory()) {
				File folder = entryFile(unZipPath, zipEntry.getName());
				folder.mkdirs();
				System.out.println("sssssss => " + folder.getName());
				System.out
						.println("sssssss => " + folder.getAbsolutePath());
			} else {
				File file = entryFile(unZipPath, zipEntry.getName());
				System.out.println("sssssss => " + file.getName());
				System.out.println("sssssss => " + file.getAbsolutePath());
				file.getParentFile().mkdirs();
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				int len;
				while ((len = inZip.read(buffer)) > 0) {
					fos.write(buffer, 0, len);
				}
				fos.close();
			}
			zipEntry = inZip.getNextEntry();
		}
		inZip.close();
		flag = true;
		return flag;
	}

	/**
	 * Resolves an entry name against basePath and checks its canonical form. For example, with
	 * base "/data/out", the entry "../x" becomes "/data/x", which matches neither "/data/out" nor
	 * "/data/out/", so it is rejected.
	 */
	private static File entryFile(String basePath, String entryName)
			throws IOException {
		File file = new File(basePath + File.separator + entryName);
		String base = new File(basePath + File.separator).getCanonicalPath();
		// Adding the separator stops a sibling such as "/data/outside" from passing the prefix
		// test for "/data/out".
		String prefix = base.endsWith(File.separator) ? base : base
				+ File.separator;
		String target = file.getCanonicalPath();
		if (!target.equals(base) && !target.startsWith(prefix)) {
			throw new IOException("Zip entry outside target directory: "
					+ entryName);
		}
		return file;
	}

	 public static boolean copyBigDataToSD(Context context, String assetName,
				String unZipPath) throws IOException {
			boolean flag = false;
			File pathFile = new File(unZipPath);
			// The copy runs, and true is returned, only if the directory exists or can be made.
			if (pathFile.exists() || pathFile.mkdirs()) {
				System.out.println("sssssss => " + pathFile.getName());
				System.out.println("sssssss => " + pathFile.getAbsolutePath());
				String strOutFileName = unZipPath + File.separator + assetName;
				OutputStream myOutput = new FileOutputStream(strOutFileName);
				InputStream myInput = context.getAssets().open(assetName);
				byte[] buffer = new byte[1024];
				// The loop ends on -1 at end of stream; the output is flushed before both streams
				// are closed.
				int length = myInput.read(buffer);
				while (length > 0) {
					myOutput.write(buffer, 0, length);
					length = myInput.read(buffer);
				}
				myOutput.flush();
				myInput.close();
				myOutput.close();
				flag = true;
			}
			return flag;
		}
}
