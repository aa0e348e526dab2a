/*
 * Command-line dispatcher that reads a key from arg[0] and does one printing action per run. It
 * can print a file to a print service, render a file into another file through a stream print
 * service factory, or write lists of printers and factories to a text file. The two private
 * helpers turn file-name extensions into an input DocFlavor and an output MIME type. The printing
 * branches build an A4 attribute set, look up services that accept that flavor and those
 * attributes, and pass a SimpleDoc over the opened input stream to a print job.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSizeName;

// -----------------------------------------------------------------------
// glue-server for printing functionality
// -----------------------------------------------------------------------

public class JPrintsvc
  {
  public static void main(String[] arg) throws IOException
    {
    // arg[0] picks the branch; the remaining arguments mean different things per key, so each
    // branch reads its own positions.
    String key= arg[0];

    //------------------------------------------------------------------
    // print (negative printer number: default printer, otherwise the
    // printer at that index or a dialog if the index is out of range)
    //------------------------------------------------------------------
    FileInputStream fi;
    if(key.equals("PRINT"))
      {
      String infile=arg[1];
      // A negative number selects the default printer below; zero or more is an index into the
      // looked-up service list.
      int printer= (int)Long.parseLong(arg[2]);
      fi = new FileInputStream(infile); 
      DocFlavor flavor;
      // The flavor comes only from the extension, so "scan.jpg" is sent as a JPEG stream and the
      // same bytes named "scan.png" would be sent as PNG.
      flavor=getDocFlavor(infile); 
      PrintRequestAttributeSet pp = new HashPrintRequestAttributeSet();
      
      // The same attribute set is used to filter the lookup and is passed again to job.print, so
      // only services claiming A4 support for this flavor are offered.
      pp.add(MediaSizeName.ISO_A4);

      PrintService[] services;
      try
        {   
        PrintService pservice = null;
        if(printer>=0)
          {
          //-----------------------
          // lookup services
          //-----------------------
          services = PrintServiceLookup.lookupPrintServices(flavor,pp);
          if (services==null || services.length<=0)
            {
            System.err.println("no supporting print service");
            return;
            };

          // With three services, printer 2 picks services[2] directly, while printer 5 opens a
          // dialog at screen position 50,50 listing all three.
          if(services.length>printer)
            pservice = services[printer];//select stored number!
          else
            pservice = ServiceUI.printDialog(null,50,50,services,null,null,pp);
          }
        else
          pservice = PrintServiceLookup.lookupDefaultPrintService();
                
        // pservice is null when the dialog is cancelled or no default printer exists; the run then
        // ends without printing or any message.
        if (pservice!=null) 
          {
          System.out.println("selected printer: "+pservice);
          DocPrintJob job = pservice.createPrintJob();
          Doc doc = new SimpleDoc(fi,flavor,null);
          job.print(doc,pp);
          };
        }
      catch (PrintException e)
        {System.err.println(e);};
      }
    //------------------------------------------------------------------
    // print basic - lists the services and prints to the one at the
    // given index (or the only one)
    //------------------------------------------------------------------
    else if(key.equals("PRINT-BASIC"))
      {
      String infile=arg[1];
      int printer= (int)Long.parseLong(arg[2]);

      FileInputStream fis = new FileInputStream(infile);
      DocFlavor flavor = getDocFlavor(infile); 
      Doc doc = new SimpleDoc(fis, flavor, null);

      PrintRequestAttributeSet pp = new HashPrintRequestAttributeSet(); 
      pp.add(MediaSizeName.ISO_A4);
      
      PrintService[] services = PrintServiceLookup.lookupPrintServices(flavor, pp);
      // An empty service list ends the run after a German "no service available" message.
      if (services.length <= 0)//no available
        {
        System.out.println("kein Service verfügbar");
        return;
        };
      
      DocPrintJob job = null;
      
      
      // -----------------------------
      // select
      //-----------------------------
      for(int i = 0; i < services.length; i++)
        System.out.println("  " + i +":  " + services[i]);
      // With a single service the index argument is ignored; with several, the index is used as
      // given, so 1 out of 3 picks the second listed entry.
      PrintService pservice = services[0];
      if(services.length > 1)
        pservice = services[printer];
      System.out.println("ausgewählt:");
      System.out.println(pservice);

      
      if (pservice != null) 
        {
        job = pservice.createPrintJob(); 
        // The test1/test2 markers bracket the print call so the console shows whether job.print
        // returned normally.
        System.out.println("test1");
        try {
          job.print(doc,pp);
          System.out.println("test2");
        }
        catch (PrintException ex) {System.err.println(ex);}
        }
      }
    //------------------------------------------------------------------
    // convert to file
    //------------------------------------------------------------------
    else if(key.equals("PRINT-2-FILE"))
      {
      String infile=arg[1];
      String outfile=arg[2];
      fi = new FileInputStream(infile);
      FileOutputStream FOS = new FileOutputStream(outfile);
      DocFlavor flavor = getDocFlavor(infile);
      PrintRequestAttributeSet pp = new HashPrintRequestAttributeSet();

      pp.add(MediaSizeName.ISO_A4);
      // Units of 1000 are millimetres in this class, so the printable area starts at the page
      // corner and is 210 by 290 mm.
      pp.add(new MediaPrintableArea(0,0,210,290,1000));
      
      // The output MIME type depends only on the target extension and is null for anything other
      // than PS, PDF or TXT.
      String outputformat=getMimeTypeOut(outfile);
      try
        {   
        // Factories must accept the input flavor and produce the output type, for example in.jpg
        // to out.ps asks for JPEG in and application/postscript out.
        StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(flavor,outputformat);
        if (factories==null || factories.length<=0)
          {
          System.out.println("no supporting print service");
          return;
          };
        
        //----------------------------------------------------------------------------------------------
        // always the first factory
        //----------------------------------------------------------------------------------------------
        int printer=0;

        // The stream service writes directly into FOS, which is closed after printing or after a
        // PrintException.
        PrintService pservice = factories[printer].getPrintService(FOS);
        Doc doc = new SimpleDoc(fi,flavor,null);
        DocPrintJob job = pservice.createPrintJob(); 
        job.print(doc,pp);
        FOS.close();
        }
      catch (PrintException e)
        {System.err.println(e); FOS.close();}
      catch(IOException e)
        {System.err.println(e);};
      }

    //------------------------------------------------------------------
    // list default-printers
    //------------------------------------------------------------------
    else if(key.equals("PRINTERS"))
      {
      // arg[1] names the listing file, which is overwritten on each run.
      FileWriter fwr = new FileWriter(new File(arg[1]));
      String newline=System.getProperty("line.separator");

      DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;


      //---------------------------------------------------------
      // services/default einzeln ausgeben!
      //---------------------------------------------------------
      HashPrintRequestAttributeSet hps = new HashPrintRequestAttributeSet();
      hps.add(MediaSizeName.ISO_A4);
      PrintService pservice = PrintServiceLookup.lookupDefaultPrintService();
      PrintService[] services = PrintServiceLookup.lookupPrintServices(flavor, hps);
      // The first line tags the default service with "0 def", written as "null" by String.valueOf
      // when there is none; each Printable, A4-capable service then follows as "i XXX service".
      String line ="0 def "+String.valueOf(pservice)+newline;
      for (int i = 0; i < services.length; i++) line+=i+" XXX "+String.valueOf(services[i])+newline;
      fwr.write(line);
      fwr.close();
      }

    //------------------------------------------------------------------
    // list stream print service factories
    //------------------------------------------------------------------
    else if(key.equals("STREAMFAC"))
      {
      String infile=arg[1];  
      String outfile=arg[2];  
      FileWriter fwr = new FileWriter(new File(arg[3]));

      String newline=System.getProperty("line.separator");
      String line=newline;

      // The section for the given input and output is written only when both names are non-empty;
      // otherwise the file holds just the full lists.
      if( ! ( infile.equals("")|| outfile.equals("") ) )
        {
        DocFlavor flavor = getDocFlavor(infile);
        String outputformat=getMimeTypeOut(outfile);
        StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(flavor, outputformat);
        line+="------stream print service factories for given input/output:"+newline;
        for (int i = 0; i < factories.length; i++)
          line+="  " + i +":  " + factories[i]+newline;
        }

      // Null flavor and null format make the lookup return every registered factory, so the later
      // sections do not depend on the arguments.
      StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(null,null);
      line+=newline+"------all stream print service factories:"+newline;
      for (int i = 0; i < factories.length; i++)
        line+="  " + i +":  " + factories[i]+newline;   

      DocFlavor[] docFlavors=null;
      line+=newline+"------all stream print service factories and their supported flavors (input):"+newline;
      for (int i = 0; i < factories.length; i++)
        {
        // Each factory's flavors are numbered by j starting from 0 under that factory's own line.
        docFlavors = factories[i].getSupportedDocFlavors();
        line+="  " + i +":  " + factories[i]+newline;   
        for (int j = 0; j < docFlavors.length; j++)
          {
          line+="  "+ j +":  " + docFlavors[j]+newline;   
          }
        }

      line+=newline+"------all stream print service factories and their supported output formats:"+newline;
      String outputformat=null;
      for (int i = 0; i < factories.length; i++)
        {
        // A factory has exactly one output format, so each one gets a single indented line.
        outputformat = factories[i].getOutputFormat();
        line+="  " + i +":  " + factories[i]+newline;   
        line+="      "+ outputformat+newline;
        }
      fwr.write(line);
      fwr.close();
      }

    //------------------------------------------------------------------
    // no-op key
    //------------------------------------------------------------------
    else if(key.equals("xxx"))
      {
      // "xxx" ends the run with no output at all.
      return;
      }

    //------------------------------------------------------------------
    // warning
    //------------------------------------------------------------------
    else 
      {
      System.out.println("invalid key");
      return;
      };
    }


  //------------------------------------------------------------------
  // erzeugt aus Name der Quelle ein Format (null if unknown)
  //------------------------------------------------------------------
  private static DocFlavor getDocFlavor(String infilename)
    {

    // lastIndexOf gives -1 when there is no dot, so substring(0) takes the whole name; "README" is
    // compared as "README" and yields null.
    int punkt = infilename.lastIndexOf('.');
    String formatstring = infilename.substring(punkt+1).toUpperCase();

    // The checks are separate ifs, but the strings differ, so at most one sets the flavor; "JPEG"
    // and "HTML" match nothing and yield null.
    DocFlavor.INPUT_STREAM flavor=null;
    if(formatstring.equals("JPG")) 
      flavor = DocFlavor.INPUT_STREAM.JPEG;
    if(formatstring.equals("PNG")) 
      flavor = DocFlavor.INPUT_STREAM.PNG;
    if(formatstring.equals("GIF")) 
      flavor = DocFlavor.INPUT_STREAM.GIF;
    if(formatstring.equals("TXT")) 
      flavor = DocFlavor.INPUT_STREAM.TEXT_PLAIN_HOST;
    if(formatstring.equals("HTM")) 
      flavor = DocFlavor.INPUT_STREAM.TEXT_HTML_HOST;
    if(formatstring.equals("PS"))  
      flavor = DocFlavor.INPUT_STREAM.POSTSCRIPT;
    if(formatstring.equals("PDF")) 
      flavor = DocFlavor.INPUT_STREAM.PDF;
    return (flavor);
  }

  //--------------------------
  // output mime type from the name of the target file (null if unknown)
  //--------------------------
  private static String getMimeTypeOut(String outfilename)
    {

    String sformat = null;
    int punkt = outfilename.lastIndexOf('.');
    // Uses the same extension rule as getDocFlavor; "out.pdf" becomes "PDF" and maps to the PDF
    // byte-array MIME type.
    String formatstring = outfilename.substring(punkt+1).toUpperCase();

    if(formatstring.equals("PS")) 
      sformat = DocFlavor.BYTE_ARRAY.POSTSCRIPT.getMimeType();
    if(formatstring.equals("PDF")) 
      sformat = DocFlavor.BYTE_ARRAY.PDF.getMimeType();
    if(formatstring.equals("TXT")) 
      sformat = DocFlavor.BYTE_ARRAY.TEXT_PLAIN_HOST.getMimeType();
    return (sformat);
    }


  }// class
