/*
 * Process-wide holder for the delegate that stores and creates file records; FileUtil and
 * FileScaner obtain new IFileInfo objects through its newFileInfo, so setAllFileDaoDelegate has to
 * be called before either of them runs.
 */
package dallavex.bean;

import java.util.List;

 public final  class FileInfoOperator {

     /**
      * Null until set, and a null delegate makes those newFileInfo calls throw.
      */
     private static FileDaoDelegate sAllFileDelegate ;
     public interface FileDaoDelegate{
         List<IFileInfo> queryAll();
         List<IFileInfo> queryAllBy(String[] suffix);
         void  insertFile(IFileInfo iFileInfo);
         void insertAll(List<? extends IFileInfo> iFileInfos);
         void deleteAll();
         void deleteFile(IFileInfo iFileInfo);
         void deleteFile(String path);
         void deleteFileBy(String[] suffix);
         IFileInfo newFileInfo();
     }
     public static void setAllFileDaoDelegate(FileDaoDelegate delegate){
         sAllFileDelegate = delegate;
     }
     public static FileDaoDelegate getAllFileDaoDelegate(){
         return sAllFileDelegate ;
     }
 }
