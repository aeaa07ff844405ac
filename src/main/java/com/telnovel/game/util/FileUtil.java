/*
 * Static helpers that write bytes or text to files, append lines, serialize objects, and read a
 * whole file or stream back into memory. The overwrite paths all lead to writeFile(byte[],
 * String). It first calls getCheckFile to make the parent directory and an empty file, then
 * truncates and writes. The String and app-storage variants only build the byte array or the
 * absolute path and delegate to it. The append helpers go straight through FileWriter instead, so
 * they never create directories. Reading runs through toByteArray, copy and copyLarge, which drain
 * a stream in 4096-byte chunks, and IOExceptions are logged under TAG through L.i and rethrown.
 */
package com.telnovel.game.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * <p>Description: 文件操作工具类</p>
 */
public class FileUtil {
    
    /**
     * Log tag shared by every L.i call in this class.
     */
    private static final String TAG="FileUtil---sample";
    
    /**
     * Windows-style CRLF terminator written after each line by the append-line helpers, whatever
     * the device's own line separator is.
     */
    private static final String LINESPLIT="\r\n";

    /**
     * True only in the MEDIA_MOUNTED state, meaning readable and writable; a read-only mount or a
     * removed card gives false.
     */
    public static boolean IsSDExists() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * 功能:将数据写入到指定路径的文件
     * @param bs   数据
     * @param outFile   指定路径
     * @throws Exception   抛出异常
     */
    public static void writeFile(byte[] bs, String outFile) throws Exception {
        try {
            // Makes sure the parent directory and an empty file exist before opening; the stream
            // below then truncates any existing content, so this method always replaces the file
            // rather than appending.
            File f = getCheckFile(outFile);
            FileOutputStream fos = new FileOutputStream(f);
            try {
                fos.write(bs);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            // Logged, then rethrown unchanged so callers still receive the original IOException.
            L.i(TAG, "异常信息：" + e.toString());
            throw e;
        }
    }
    
    /**
     * 功能:将数据字符串写入到指定路径的文件
     * @param text   数据字符串
     * @param outFile   指定路径
     * @throws Exception   抛出异常
     */
    public static void writeFile(String text, String outFile) throws Exception {
        // getBytes uses the platform default charset, which is UTF-8 on Android; a null text
        // throws NullPointerException before any file is touched.
        FileUtil.writeFile(text.getBytes(),outFile);
    }
    
    /**
     * 功能:追加写入数据字符串到某个文件
     * @param str  指定文件路径
     * @param info   数据字符串
     * @throws Exception   抛出异常
     */
    public static void writeFileByAppend(String str, String info) throws Exception {
        try {
            // The true flag opens in append mode and creates the file if it is absent; unlike
            // writeFile, the parent directory is not created, so a missing directory ends in an
            // IOException.
            FileWriter fw = new FileWriter(str, true);
            fw.write(info);
            
            fw.close();
        } catch (IOException e) {
            L.i(TAG, "异常信息：" + e.toString());
            throw e;
        }
    }
    
    /**
     * 功能:追加写入数据字符串到某个文件，并换行
     * @param str  指定文件路径
     * @param info   数据字符串
     * @throws Exception   抛出异常
     */
    public static void writeFileByAppendLine(String str, String info) throws Exception {
        try {
            FileWriter fw = new FileWriter(str, true);
            fw.write(info);
            // Each call adds exactly one CRLF after info, so repeated calls give one record per
            // line.
            fw.write(LINESPLIT);
            
            fw.close();
        } catch (IOException e) {
            L.i(TAG, "异常信息：" + e.toString());
            throw e;
        }
    }
    
    public static void writeFileByAppendLines(String str, List<String> strList) throws Exception {
        try {
            FileWriter fw = new FileWriter(str, true);
            try {
            // Writes every entry followed by CRLF, in list order; an empty list still opens, and
            // so may create, the file but writes nothing.
            for (int i = 0; i < strList.size(); i++) {
                fw.write(strList.get(i));
                fw.write(LINESPLIT);
            }
            } finally {
            fw.close();
            }
        } catch (IOException e) {
            L.i(TAG, "异常信息：" + e.toString());
            throw e;
        }
    }
    
    /**
     * 写入内容为bs的文本到/data/data/[packageName]/files/fileName中
     * 
     * @param context 
     * @param fileName
     * @param bs
     * @throws Exception 
     */
    public static void writeDataFilesFile(Context context,String fileName,byte[] bs) throws Exception{
        // openFileOutput with MODE_PRIVATE truncates an existing file in the app's files
        // directory; fileName must be a bare name, since Android rejects names containing a path
        // separator.
        OutputStream output=context.openFileOutput(fileName,Context.MODE_PRIVATE);
        try {
            output.write(bs);
        } finally {
            output.close();
        }
    }
    
    /**
     * 写入内容为text的文本到/data/data/[packageName]/files/fileName中
     * 
     * @param context 
     * @param fileName
     * @param text
     * @throws Exception
     */
    public static void writeDataFilesFile(Context context,String fileName,String text) throws Exception{
        OutputStream output=context.openFileOutput(fileName,Context.MODE_PRIVATE);
        output.write(text.getBytes());
        output.close();
    }
    
    /**
     * 写入内容为bs的文本到/data/data/[packageName]/${subPathName}
     * 
     * @param context 
     * @param subPathName 如/files/xxx.txt
     * @param bs
     * @throws Exception 
     */
    public static void writeFileInDataPackage(Context context,String subPathName, byte[] bs) throws Exception {
        try {
            String package_filePath = getDataPackagePath(context);
            // Plain concatenation with no separator added, so subPathName must start with "/": for
            // a files directory of /data/data/pkg/files the base is /data/data/pkg, and
            // "/files/a.txt" yields /data/data/pkg/files/a.txt.
            String package_subPath = package_filePath + subPathName;
            FileUtil.writeFile(bs, package_subPath);
        } catch (Exception e) {
            L.i(TAG, "异常信息：" + e.toString());
            throw e;
        }
    }

    /**
     * 写入内容为text的文本到/data/data/[packageName]/${subPathName}
     * 
     * @param context 
     * @param subPathName 如/files/xxx.txt
     * @param text
     * @throws Exception
     */
    public static void writeFileInDataPackage(Context context, String subPathName,String text) throws Exception {
        FileUtil.writeFileInDataPackage(context,subPathName, text.getBytes());
    }
    
    /**
     * 写入内容为bs的文本到/data/data/[packageName]/files/${subPathName}
     * 
     * @param context 
     * @param subPathName 如/xxx.txt
     * @param bs
     * @throws Exception 
     */
    public static void writeFileInDataFiles(Context context,String subPathName, byte[] bs) throws Exception {
        try {
            String package_filesPath = context.getFilesDir().getAbsolutePath();
            // Same concatenation rule: "/a.txt" gives <filesDir>/a.txt, while "a.txt" would give a
            // sibling of the files directory named filesa.txt.
            String package_files_subPath = package_filesPath+subPathName;
            FileUtil.writeFile(bs, package_files_subPath);
        } catch (Exception e) {
            L.i(TAG, "异常信息：" + e.toString());
            throw e;
        }
    }

    /**
     * 写入内容为text的文本到/data/data/[packageName]/files/${subPathName}
     * 
     * @param context 
     * @param subPathName  如/xxx.txt
     * @param text
     * @throws Exception
     */
    public static void writeFileInDataFiles(Context context, String subPathName,String text) throws Exception {
        FileUtil.writeFileInDataFiles(context,subPathName, text.getBytes());
    }
    
    /**
     * 获取未尾没有"/"的/data/data/[packageName] 
     * @param context
     * @return
     */
    public static String getDataPackagePath(Context context){
        String package_filePath = context.getFilesDir().getAbsolutePath();
        // Cuts the absolute files-directory path at its last "/", leaving its parent:
        // /data/data/pkg/files becomes /data/data/pkg, with no trailing slash.
        return package_filePath.substring(0, package_filePath.lastIndexOf("/"));
    }
    
    /**
     * 动态生成目录，并判断目录下文件是否存在
     * @param filePath   文件全路径
     * @return    文件
     * @throws Exception   抛出异常
     */
    private static File getCheckFile(String filePath) throws Exception {
        File f = new File(filePath);
        
        try {
            if (!f.exists()) {
                // The directory part is everything before the last "/"; a path with no "/" makes
                // lastIndexOf return -1 and substring throw, which is logged and rethrown below.
                String dirPath = filePath.substring(0, filePath.lastIndexOf("/"));
                File dirFile = new File(dirPath);
                if (!dirFile.exists()) {
                    // mkdir creates only this one level and its result is ignored, so the
                    // grandparent directory must already exist or createNewFile fails with an
                    // IOException.
                    dirFile.mkdir();
                }

                if (!f.exists()) {
                    f.createNewFile();
                }
            }
        } catch (Exception e) {
            L.i(TAG, "异常信息：" + e.toString());
            throw e;
        }
        
        return f;
    }

    /**
     * 将对象序列化写入指定路径的文件
     * @param o      数据对象
     * @param filePath   文件全路径
     */
    public void writeFileForObject(Object o, String filePath) throws Exception{
        // Unlike the rest of the class, the object helpers are instance methods, so a FileUtil
        // instance is needed to call them.
        try {
        ObjectOutputStream oos = null;
        // No directories are created here, and o must be Serializable or writeObject throws
        // NotSerializableException.
        oos = new ObjectOutputStream(new FileOutputStream(filePath));
        try {
        oos.writeObject(o);
        } finally {
        oos.close();
        }
        } catch (Exception e) {
            L.i(TAG, "异常信息：" + e.toString());
            throw e;
        }
    }

    /**
     * 读取对象
     * @param filePath      文件全路径
     * @return    对象
     * @throws Exception   抛出异常
     */
    public Object readFileForObject(String filePath) throws Exception {
         Object o = null;
        
        try {
            ObjectInputStream ois = new ObjectInputStream(new FileInputStream(filePath));
            try {
            // Reads back one object as written by writeFileForObject; the caller must cast it, and
            // a missing class or a corrupt stream surfaces as the rethrown exception.
            o = ois.readObject();
            } finally {
            ois.close();
            }
        } catch (Exception e) {
            L.i(TAG, "异常信息：" + e.toString());
            throw e;
        }
        
        return o;
    }
    
    /**
     * 获取sd卡根目录路径
     */
    public static String getSDPath(){ 
        File sdDir = null; 
        boolean sdCardExist = Environment.getExternalStorageState()   
                            .equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在 
        if   (sdCardExist)   
        {                               
          // The returned string is the absolute path of the external-storage root taken here; with
          // no card mounted it is null.
          sdDir = Environment.getExternalStorageDirectory();//获取跟目录 
       }   
       return sdDir == null ? null : sdDir.toString(); 
       
    }
    
    //读取指定路径的文件 并转换成String类型
    public static String getContentFromFile(String filePath) throws IOException {
        // Reads the whole file into memory and decodes it with the platform default charset.
        FileInputStream fis = new FileInputStream(new File(filePath));
        try {
            return new String(toByteArray(fis));
        } finally {
            fis.close();
        }
    }
    
    public static byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The byte count from copy is discarded; the output buffer grows to hold the entire
        // stream.
        copy(input, output);
        byte[] result = output.toByteArray();
        output.close();
        return result;
    }
    private static int copy(InputStream input, OutputStream output) throws IOException {
        long count = copyLarge(input, output);
        // A count beyond int range is reported as -1 instead of being cast, so a 3 GB stream
        // returns -1 rather than a wrapped negative number.
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }
    private static long copyLarge(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        long count = 0;
        int n = 0;
        // read returns -1 only at end of stream and may fill fewer than 4096 bytes, so only the
        // first n bytes are written each pass; count is a long so streams past 2 GB do not
        // overflow.
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }
    
    
}
