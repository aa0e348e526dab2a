/*
 * Runs one file-system procedure per process, chosen by the key string in args[0], for a caller
 * that passes paths in list files and reads results back from files. Most procedures read one path
 * per line from a list file. Paired procedures walk a second list in step, so line n of the source
 * list goes with line n of the target list. Copying goes through copyDirectory, backupDirectory
 * and copysinglefile, which recurse over directories and end in byte copies that carry the source
 * timestamp over. Query procedures write one result line per input line. Clipboard procedures move
 * images through the system clipboard using the nested ImageSelection wrapper.
 */
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

/**
 * Command line arguments for executing a File Manipulation Procedure.
 * [0]: File Manipulation Procedure
 * [1]: FILE
 * [2]: FILE
 * [3]: TEXT
 */
 class JFilesvc {

   /**
    * Each key branch reads only its own args entries. Keys are compared exactly, case included,
    * and args[0] must be present or indexing throws before any branch is chosen.
    */
   public static void main(String[] args) throws IOException
   {
    //args[0]: FILESVC procedure

    String lineseparator = "";

    if (args[0].equals("COPYFILES-2-DIR"))   //args[1]=SOURCE LIST  args[2]=TARGET DIR
    {
      BufferedReader SOURCEReader = new BufferedReader(new FileReader(new File( args[1] )));
      String nextLine = "";

      // Adds a trailing separator so that plain string concatenation below yields a path inside
      // the directory; e.g. "out" becomes "out/" on Unix, and source "/x/a.txt" lands at
      // "out/a.txt".
      if (!args[2].endsWith(File.separator)) args[2] = args[2] + File.separator;

      File TARGET_dir= new File(args[2]);
      // if the directory does not exist, create it
      if (!TARGET_dir.exists())
      {
          TARGET_dir.mkdirs();
      }

      nextLine = SOURCEReader.readLine();
      while (nextLine != null)
      {
           File SOURCEfile = new File(nextLine);
           // Only the last name part is kept, so two source paths with the same file name map to
           // the same target, and the later one overwrites the earlier.
           String SOURCEfilename = SOURCEfile.getName();
           File TARGETfile = new File(args[2] + SOURCEfilename);
           copysinglefile(SOURCEfile, TARGETfile);
           nextLine = SOURCEReader.readLine();
       }
      }


    else if (args[0].equals("COPYFILES"))   //args[1]=SOURCE LIST  args[2]=TARGET LIST
    {
      BufferedReader SOURCEReader = new BufferedReader(new FileReader(new File( args[1] )));
      BufferedReader TARGETReader = new BufferedReader(new FileReader(new File( args[2] )));

      String nextLineS = "";
      String nextLineT = "";

      nextLineS = SOURCEReader.readLine();
      nextLineT = TARGETReader.readLine();
      // The loop is driven by the source list alone; the target list needs at least as many lines,
      // one full target file path per source line.
      while (nextLineS != null)
      {
           File SOURCEfile = new File(nextLineS);
           File TARGETfile = new File(nextLineT);

           // Creates the target's parent directory chain first, since FileOutputStream does not
           // create missing directories.
           String TARGETfilepath = TARGETfile.getParent();
           File TARGET_dir = new File(TARGETfilepath);
           TARGET_dir.mkdirs();

           copysinglefile(SOURCEfile, TARGETfile);
           nextLineS = SOURCEReader.readLine();
           nextLineT = TARGETReader.readLine();

      }
      }

    else if (args[0].equals("COPYFOLDERS-2-DIR"))   //args[1]=SOURCE LIST  args[2]=TARGET DIR
    {
      BufferedReader SOURCEReader = new BufferedReader(new FileReader(new File( args[1] )));
      String nextLine = "";

      if (!args[2].endsWith(File.separator)) args[2] = args[2] + File.separator;

      nextLine = SOURCEReader.readLine();
      while (nextLine != null)
      {
           File SOURCEdir = new File(nextLine);
           // Each source folder is recreated under the target directory with its own name; e.g.
           // source /data/photos with target /backup gives /backup/photos.
           copyDirectory(SOURCEdir, new File(args[2] + SOURCEdir.getName()));
           nextLine = SOURCEReader.readLine();
       }
      }


    else if (args[0].equals("COPYFOLDERS"))   //args[1]=SOURCE LIST  args[2]=TARGET LIST
    {
      BufferedReader SOURCEReader = new BufferedReader(new FileReader(new File( args[1] )));
      BufferedReader TARGETReader = new BufferedReader(new FileReader(new File( args[2] )));
      String nextLineS = "";
      String nextLineT = "";

      nextLineS = SOURCEReader.readLine();
      nextLineT = TARGETReader.readLine();
      while (nextLineS != null)
      {
           File SOURCEdir = new File(nextLineS);
           // Here each target line names a parent directory, not the final folder; the source
           // folder name is appended to it, as in COPYFOLDERS-2-DIR.
           if (!nextLineT.endsWith(File.separator)) nextLineT = nextLineT + File.separator;
           copyDirectory(SOURCEdir, new File(nextLineT +  SOURCEdir.getName()));
           nextLineS = SOURCEReader.readLine();
           nextLineT = TARGETReader.readLine();
      }
      }



    else if (args[0].equals("MOVEFILES-2-DIR"))   //args[1]=SOURCE LIST  args[2]=TARGET DIR
    {
      BufferedReader SOURCEReader = new BufferedReader(new FileReader(new File( args[1] )));
      String nextLine = "";

      File TARGETdir = new File(args[2]);

      nextLine = SOURCEReader.readLine();
      while (nextLine != null)
      {
           File SOURCEfile = new File(nextLine);
           // Moves by renaming into the target directory under the same name; unlike MOVEFOLDERS,
           // the target directory is not created here.
           SOURCEfile.renameTo(new File(TARGETdir, SOURCEfile.getName()));
           nextLine = SOURCEReader.readLine();
       }
      }


    else if (args[0].equals("MOVEFILES"))   //args[1]=SOURCE LIST  args[2]=TARGET LIST
    {
      BufferedReader SOURCEReader = new BufferedReader(new FileReader(new File( args[1] )));
      BufferedReader TARGETReader = new BufferedReader(new FileReader(new File( args[2] )));

      String nextLineS = "";
      String nextLineT = "";

      nextLineS = SOURCEReader.readLine();
      nextLineT = TARGETReader.readLine();
      while (nextLineS != null)
      {
           File SOURCEfile = new File(nextLineS);
           File TARGETfile = new File(nextLineT);
           SOURCEfile.renameTo(TARGETfile);
           nextLineS = SOURCEReader.readLine();
           nextLineT = TARGETReader.readLine();
      }
      }


    else if (args[0].equals("MOVEFOLDERS-2-DIR"))   //args[1]=SOURCE LIST  args[2]=TARGET DIR
    {
      BufferedReader SOURCEReader = new BufferedReader(new FileReader(new File( args[1] )));
      String nextLine = "";

      File targetdir = new File(args[2]);

      nextLine = SOURCEReader.readLine();
      while (nextLine != null)
      {
         File sourcedir = new File(nextLine);
         sourcedir.renameTo(new File(targetdir, sourcedir.getName()));
         nextLine = SOURCEReader.readLine();
       }
      }

    else if (args[0].equals("MOVEFOLDERS"))   //args[1]=SOURCE LIST  args[2]=TARGET LIST
    {
      BufferedReader SOURCEReader = new BufferedReader(new FileReader(new File( args[1] )));
      BufferedReader TARGETReader = new BufferedReader(new FileReader(new File( args[2] )));

      String nextLineS = "";
      String nextLineT = "";

      nextLineS = SOURCEReader.readLine();
      nextLineT = TARGETReader.readLine();
      while (nextLineS != null)
      {
           File sourcedir = new File(nextLineS);
           String sdirname = sourcedir.getName();
           // The target line is the parent directory, created if missing, and the folder keeps its
           // own name inside it.
           File targetdir = new File(nextLineT);
           if (!targetdir.exists())
           {
              targetdir.mkdirs();
           }
           sourcedir.renameTo(new File(targetdir, sdirname));
           nextLineS = SOURCEReader.readLine();
           nextLineT = TARGETReader.readLine();
      }
      }


    else if (args[0].equals("RENAMEFILES-ORDIRS"))   //args[1]=SOURCE LIST  args[2]=TARGET LIST
    {
      BufferedReader SOURCEReader = new BufferedReader(new FileReader(new File( args[1] )));
      BufferedReader TARGETReader = new BufferedReader(new FileReader(new File( args[2] )));

      String nextLineS = "";
      String nextLineT = "";

      nextLineS = SOURCEReader.readLine();
      nextLineT = TARGETReader.readLine();
      while (nextLineS != null)
      {
           File SOURCEfile = new File(nextLineS);
           // Unlike the -2-DIR keys, the target line is the full new path, so one entry can
           // rename, move, or both.
           SOURCEfile.renameTo(new File(nextLineT));
           nextLineS = SOURCEReader.readLine();
           nextLineT = TARGETReader.readLine();
      }
      }


    else if (args[0].equals("RENAMEFILE-ORDIR"))   //args[1]=SOURCE  args[2]=TARGET
    {
       File SOURCEfile = new File(args[1]);
       SOURCEfile.renameTo(new File(args[2]));

      }


    else if (args[0].equals("GET-FREESPACEx"))   //args[1]=VOLUME  args[2]=RESULTFILE
    {
      File myVolume= new File(args[1]);
      FileWriter RESULTWriter =  new FileWriter(new File(args[2]));
      // Writes the partition's unallocated byte count as a bare decimal number with no line end;
      // File.getFreeSpace reports 0 when the path names no partition.
      RESULTWriter.write(String.valueOf(myVolume.getFreeSpace()));
      RESULTWriter.close();
      }


    else if (args[0].equals("GET-DIRSIZE"))   //args[1]=DIR  args[2]=RESULTFILE
    {
      FileWriter RESULTWriter =  new FileWriter(new File(args[2]));
      // getsize sums regular file lengths recursively; the result is written with no line end.
      String fsize = String.valueOf(getsize(new File(args[1])));
      RESULTWriter.write(fsize);
      RESULTWriter.close();
      }


    else if (args[0].equals("IS-DIRECTORY"))   //args[1]=FILELIST  args[2]=RESULTFILE
    {
       String isdir = "";
       lineseparator = System.getProperty("line.separator");
       BufferedReader QUERYReader = new BufferedReader(new FileReader(new File(args[1])));
       String nextLine = "";
       FileWriter RESULTWriter =  new FileWriter(new File(args[2]));
       nextLine = QUERYReader.readLine();
       File queryfile;
       while (nextLine != null)
       {
         queryfile = new File(nextLine);
         // Writes one "true" or "false" line per input line, in input order; a path that does not
         // exist gives "false".
         isdir = String.valueOf(queryfile.isDirectory());
         RESULTWriter.write(isdir + lineseparator);
      	 nextLine = QUERYReader.readLine();
       }
       RESULTWriter.close();
      }


    else if (args[0].equals("IS-WRITEPROT"))   //args[1]=FILELIST  args[2]=RESULTFILE
    {
       String iswriteprot = "";
       lineseparator = System.getProperty("line.separator");
       BufferedReader QUERYReader = new BufferedReader(new FileReader(new File(args[1])));
       String nextLine = "";
       FileWriter RESULTWriter =  new FileWriter(new File(args[2]));
       nextLine = QUERYReader.readLine();
       File queryfile;
       while (nextLine != null)
       {
         queryfile = new File(nextLine);
         // Write protection is the negation of canWrite, so a path that does not exist also reads
         // as "true".
         iswriteprot = String.valueOf(!(queryfile.canWrite()));
         RESULTWriter.write(iswriteprot + lineseparator);
      	 nextLine = QUERYReader.readLine();
       }
       RESULTWriter.close();
      }


    else if (args[0].equals("SET-WRITEABLEx"))   //args[1]=FILELIST
    {
       BufferedReader FILEREADER = new BufferedReader(new FileReader(new File(args[1])));
       File nextfile = null;
       String nextLine = "";
       nextLine = FILEREADER.readLine();
        while (nextLine != null)
       {
         nextfile = new File(nextLine);
         // setWritable(true) grants write permission to the owner only.
         nextfile.setWritable(true);
         nextLine = FILEREADER.readLine();
        }
       }


    else if (args[0].equals("SET-WRITEPROTx"))   //args[1]=FILELIST
    {
       BufferedReader FILEREADER = new BufferedReader(new FileReader(new File(args[1])));
       File nextfile = null;
       String nextLine = "";

       nextLine = FILEREADER.readLine();
        while (nextLine != null)
       {
         nextfile = new File(nextLine);
         nextfile.setReadOnly();
         nextLine = FILEREADER.readLine();
       }
      }


    else if (args[0].equals("GET-FILEINFO"))   //args[1]=FILE  args[2]=WRITEFILE
    {
       lineseparator = System.getProperty("line.separator");
       File myFile = new File(args[1]);
       FileWriter INFOWriter =  new FileWriter(new File(args[2]));
       // Writes seven lines in fixed order: regular-file flag, name, parent path, a fixed "xxx"
       // line, length in bytes, last-modified milliseconds since the epoch, write-protected flag.
       // A path with no parent part writes the text "null" on the third line.
       INFOWriter.write(String.valueOf(myFile.isFile()            ) + lineseparator);
       INFOWriter.write(myFile.getName()+ lineseparator);
       INFOWriter.write(myFile.getParent()+ lineseparator);
       INFOWriter.write("xxx"+ lineseparator);
       INFOWriter.write(String.valueOf(myFile.length()            ) + lineseparator);
       INFOWriter.write(String.valueOf(myFile.lastModified()      ) + lineseparator);
       INFOWriter.write(String.valueOf(!(myFile.canWrite())        ) + lineseparator);
       INFOWriter.close();
      }


    else if (args[0].equals("SET-FILETIME"))   //args[1]=FILELIST  args[2]=TIME
    {
      BufferedReader QUERYReader = new BufferedReader(new FileReader(new File(args[1])));
      String nextLine = "";
      // TIME is milliseconds since the epoch, as setLastModified expects; a non-numeric value
      // throws NumberFormatException before any file is touched.
      long filetime = Long.parseLong(args[2]);
      nextLine = QUERYReader.readLine();
      File nextfile;
      while (nextLine != null)
      {
           nextfile = new File(nextLine);
           nextfile.setLastModified(filetime);
           nextLine = QUERYReader.readLine();
      }
      }


    else if (args[0].equals("GET-FILETIME"))  //args[1]=FILELIST  args[2]=RESULTFILE
    {
       lineseparator = System.getProperty("line.separator");
       BufferedReader QUERYReader = new BufferedReader(new FileReader(new File(args[1])));
       String nextLine = "";
       FileWriter RESULTWriter =  new FileWriter(new File(args[2]));
       nextLine = QUERYReader.readLine();
       File queryfile;
       while (nextLine != null)
       {
         queryfile = new File(nextLine);
         // lastModified gives 0 for a missing file, so such lines read 0.
         long filetime = queryfile.lastModified();
         RESULTWriter.write(filetime + lineseparator);
      	 nextLine = QUERYReader.readLine();
      }
       RESULTWriter.close();
      }

    else if (args[0].equals("COMPARE-FILETIME"))  //args[1]=FILELIST  args[2]=FILELIST  args[3]=RESULTFILE
    {
       lineseparator = System.getProperty("line.separator");
       BufferedReader QUERYReader1 = new BufferedReader(new FileReader(new File(args[1])));
       BufferedReader QUERYReader2 = new BufferedReader(new FileReader(new File(args[2])));

       String nextLine1 = "";
       String nextLine2 = "";

       FileWriter RESULTWriter =  new FileWriter(new File(args[3]));
       nextLine1 = QUERYReader1.readLine();
       nextLine2 = QUERYReader2.readLine();
       File queryfile1;
       File queryfile2;
       long time1 = 0;
       long time2 = 0;
	   int compresult = -1;

       while (nextLine1 != null)
       {
         queryfile1 = new File(nextLine1);
	     queryfile2 = new File(nextLine2);
         // Times are rounded to whole seconds before comparing; e.g. 1500 ms and 1999 ms both
         // round to 2 and give 0.
         time1 = Math.round( ((double) queryfile1.lastModified())/1000 );
	     time2 = Math.round( ((double) queryfile2.lastModified())/1000 );

           compresult = -1; //file1 older
           if (time1==time2) compresult = 0; //same date
           if (time1 >time2) compresult = 1; //file2 older

         RESULTWriter.write(String.valueOf(compresult) + lineseparator);
      	 nextLine1 = QUERYReader1.readLine();
      	 nextLine2 = QUERYReader2.readLine();

       }
       RESULTWriter.close();
      }


    else if (args[0].equals("GET-DIRCONTS"))   //args[1]=FILE  args[2]=WRITEFILE
    {
       lineseparator = System.getProperty("line.separator");
       File myDir = new File(args[1]);
       FileWriter WRITER =  new FileWriter(new File(args[2]));
       // list returns null when the path is not a readable directory, and then a single empty line
       // is written. Entries are bare names, not full paths, in the order list returns them.
       String[] contentlist = myDir.list();

       if (contentlist == null)
       {
          WRITER.write(lineseparator);
       }
       else
          {
       for (int i=0; i < contentlist.length; i++)
       {
          WRITER.write(contentlist[i] + lineseparator);
       }
       }

       WRITER.close();
      }


    else if (args[0].equals("MAKEDIR"))   //args[1]=DIR
    {
       // mkdirs returns false also when the directory already exists, so that case prints the
       // error too.
       boolean mkdirresult = (new File(args[1])).mkdirs();
       if (!mkdirresult)
         {
            System.err.println("Error: directory creation failed");
         }
      }


    else if (args[0].equals("GET-FILESIZE"))   //args[1]=FILE  args[2]=WRITEFILE
    {
       File myFile = new File(args[1]);
       FileWriter INFOWriter =  new FileWriter(new File(args[2]));
        // length is 0 for a missing file; the value is written with no line end.
        INFOWriter.write(String.valueOf(myFile.length()            ) );
       INFOWriter.close();
      }


    else if (args[0].equals("CLIPBOARD-SETIMG"))   //args[1]=FILE
    {
       // ImageIO.read returns null when no registered reader recognizes the file.
       BufferedImage clipboardimg = ImageIO.read(new File(args[1]));
       setClipboard( clipboardimg);
      }


    else if (args[0].equals("CLIPBOARD-GETIMG"))   //args[1]=FILE  args[2]=imagetype  args[3]=WRITEFILE(OUT)
    {
       // The status file receives one text with no line end: "OK", or the reason the image was not
       // written.
       String outputstr  = "OK";
       FileWriter INFOWriter =  new FileWriter(new File(args[3]));
       BufferedImage clipboardimg = getClipboard();
	   boolean writesuccess = false;
	   if (clipboardimg != null)
       {
          // args[2] is an ImageIO format name such as "png"; write returns false when no writer
          // exists for that name.
          writesuccess = ImageIO.write(clipboardimg, args[2], new File(args[1]));
	      if (! writesuccess) outputstr = "No image writer available: " + args[2];
       }
	   else
		   {
	          outputstr = "No image on clipboard";
		   }

       INFOWriter.write(outputstr);
       INFOWriter.close();
      }

     else if (args[0].equals("GET-FILESTOTAL"))   //args[1]=FILE  args[2]=WRITEFILE(OUT)
    {
       lineseparator = System.getProperty("line.separator");
       File myDir = new File(args[1]);
       FileWriter WRITER =  new FileWriter(new File(args[2]));
       String[] contentlist = myDir.list();
       // The root path as given is the textual prefix of every output line, so lines are relative
       // or absolute exactly as args[1] was.
       String thisRoot = args[1];
       if (contentlist == null)
       {
          WRITER.write(lineseparator);
       }
       else
          {
             getFilesTotal(myDir, thisRoot, WRITER);
          }
       WRITER.close();
      }

    else if (args[0].equals("BACKUPFOLDERS"))   //args[1]=SOURCE LIST  args[2]=TARGET LIST
    {
      BufferedReader SOURCEReader = new BufferedReader(new FileReader(new File( args[1] )));
      BufferedReader TARGETReader = new BufferedReader(new FileReader(new File( args[2] )));
      String nextLineS = "";
      String nextLineT = "";

      nextLineS = SOURCEReader.readLine();
      nextLineT = TARGETReader.readLine();
      while (nextLineS != null)
      {
           File SOURCEdir = new File(nextLineS);
           if (!nextLineT.endsWith(File.separator)) nextLineT = nextLineT + File.separator;
           // backupDirectory never deletes target files; a replaced file keeps its old copy under
           // a time-stamped name.
           backupDirectory(SOURCEdir, new File(nextLineT +  SOURCEdir.getName()));
           nextLineS = SOURCEReader.readLine();
           nextLineT = TARGETReader.readLine();
      }
      }


    else System.out.println("invalid key");

    }


 /**
  * Mirrors the tree at srcPath into dstPath, creating directories as needed; each regular file
  * goes through copysinglefile, which overwrites an existing target file.
  */
 public static void copyDirectory(File srcPath, File dstPath)
   throws IOException
  {
      if (srcPath.isDirectory())
      {
          if (!dstPath.exists())
          {
              dstPath.mkdirs();
          }
          String[] files = srcPath.list();
          for (int i = 0; i < files.length; i++)
          {
              copyDirectory(new File(srcPath, files[i]), new File(dstPath, files[i]));
          }
      }
      else
      {
          copysinglefile(srcPath, dstPath);
      }
  }


 /**
  * Works like copyDirectory, but an existing target file is replaced only when the source is newer
  * by whole seconds, and the old target is renamed aside first.
  */
 public static void backupDirectory(File srcPath, File dstPath)
   throws IOException
  {
    if (srcPath.isDirectory())
    {
       if (!dstPath.exists()) dstPath.mkdirs();
       String[] files = srcPath.list();
       for (int i = 0; i < files.length; i++) backupDirectory(new File(srcPath, files[i]), new File(dstPath, files[i]));
    }
    else
      {
      if ( ! dstPath.exists() )
      {
          copysinglefile(srcPath, dstPath);
      }
      else
      {
        // Rounding to seconds means a source only 400 ms newer, e.g. 10400 ms against 10000 ms,
        // rounds to 10 on both sides and is not copied.
        long utc_source = Math.round(((double) srcPath.lastModified())/1000);
        long utc_target = Math.round(((double) dstPath.lastModified())/1000);
        if (utc_source > utc_target)
        {
          String origname = dstPath.getName();
          // The stamp is the target's own modification time in the default time zone, inserted
          // before the last dot; "report.txt" becomes "report" + stamp + ".txt", a name with no
          // dot gets the stamp appended, and ".profile" becomes stamp + ".profile".
          int dotpos = origname.lastIndexOf('.');
          Date myDate = new Date( dstPath.lastModified());
          SimpleDateFormat myFormat = new SimpleDateFormat("yyyyMMdd'-'HHmmss");
          String myDateStr = myFormat.format(myDate);
          String origfn_rename = origname + myDateStr;
          if (dotpos >= 0) origfn_rename = origname.substring(0, dotpos) + myDateStr + origname.substring(dotpos);
          // The old target is renamed before copying so the copy does not overwrite it; if the
          // rename fails, the old target stays as it is and is not copied over.
          if (dstPath.renameTo(new File(dstPath.getParentFile(), origfn_rename)))
            copysinglefile(srcPath, dstPath);
          else
            System.err.println("Error: could not keep the old version of " + dstPath);
        }

      }
  }
}


 /**
  * Copies bytes in 5 KB chunks, replacing any existing target content, then carries the source's
  * modification time over.
  */
 public static void copysinglefile(File srcPath, File dstPath)
   throws IOException
 {

      // Both streams are closed when the block ends, also when opening, reading or writing fails.
      try (FileInputStream instream = new FileInputStream(srcPath);
           FileOutputStream outstream = new FileOutputStream(dstPath))
      {
          byte[] buf = new byte[5 * 1024];  //5k buffer
          int i = 0;
          // read returns -1 only at end of stream; write uses count i because the last chunk is
          // usually only partly filled.
          while ((i = instream.read(buf)) != -1)
          {
              outstream.write(buf, 0, i);
          }
          outstream.flush();
      }

      //copy does not preserve creation/modification date of the original file --> reset manually
      boolean success;
      success = dstPath.setLastModified(srcPath.lastModified());
      if (!success) {
          System.err.println("Error: could not set timestamp of copied file.");
      }
      // Writes the target's time, as its file system now reports it, back onto the source.
      srcPath.setLastModified(dstPath.lastModified());
 }



 /**
  * Writes a depth-first listing: each directory as "***" + path + separator, each other entry as
  * its path. dirpath is joined as text alongside mydir; e.g. root "docs" holding a.txt and img
  * gives "***docs/", "docs/a.txt" and "***docs/img/" in list order.
  */
 public static void getFilesTotal(File mydir, String dirpath, FileWriter mywriter )
   throws IOException
 {
    String lineseparator = System.getProperty("line.separator");

    if (mydir.isDirectory())
    {
       mywriter.write("***" + dirpath + File.separator + lineseparator);
       String[] dircontents = mydir.list();
       if (dircontents != null)
         {
            for (int i=0; i < dircontents.length; i++)
            {
               String subdir = dirpath + File.separator + dircontents[i];
               getFilesTotal(new File(mydir, dircontents[i]), subdir, mywriter );
            }
         }
    }
    else
    {
         mywriter.write(dirpath + lineseparator);
    }
 }


 /**
  * Returns a file's length, or for anything else the recursive sum over listFiles; a missing path
  * or unreadable directory adds 0 because listFiles returns null.
  */
 public static long getsize(File f)
 {
  long size = 0;
  if(f.isFile())
   return f.length();

  File[] flist = f.listFiles();
  if(flist != null)
   for (int i = 0; i < flist.length; i++)
    size += getsize(flist[i]);

  return size;
 }


  /**
   * Returns the clipboard image, or null when the clipboard is empty, offers no image flavor, or
   * the data cannot be fetched.
   */
  public static BufferedImage getClipboard()
  {
	   Clipboard systemClipboard =
			    Toolkit.getDefaultToolkit().getSystemClipboard();
	   Transferable clipboardContents = systemClipboard.getContents(null);
	   try {
	       if (clipboardContents == null)
	       {
	          return null;
           }
	       else
	       {
	           if (clipboardContents.isDataFlavorSupported(DataFlavor.imageFlavor))
	            {
	        	       return (BufferedImage) clipboardContents
 	        	 	 	.getTransferData(DataFlavor.imageFlavor);
	            }
	           else return null;
	       }


	       } catch (UnsupportedFlavorException ex) {
	        return null;
	       } catch (IOException ex) {
	        return null;
	       }
}

//SetClip
  public static void setClipboard(BufferedImage clipboardimg) {
    // Wraps the image so the clipboard offers it only as DataFlavor.imageFlavor; the null owner
    // means no notice is given when other content replaces it.
    ImageSelection imgSel = new ImageSelection(clipboardimg);
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(imgSel, null);
  }



  /**
   * Transferable holding one image, offered only under DataFlavor.imageFlavor; getTransferData
   * refuses any other flavor with UnsupportedFlavorException.
   */
  public static class ImageSelection implements Transferable {

    private BufferedImage image;

    public ImageSelection(BufferedImage image) {
      this.image = image;

    }

    public DataFlavor[] getTransferDataFlavors() {
      return new DataFlavor[] { DataFlavor.imageFlavor };
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
      return DataFlavor.imageFlavor.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
      if (!DataFlavor.imageFlavor.equals(flavor)) {
    	  System.out.print("unsupported");
        throw new UnsupportedFlavorException(flavor);
      }
      // else return the payload
      return image;
    }
  }


}
