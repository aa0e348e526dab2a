/*
 * Sends jobs through each JPrintsvc key and checks where they land by reading the file each CUPS
 * queue writes under QUEUES. Printing finishes after main returns, so assertPrinted polls the
 * queue's file for text that only this job contains. Keys that only report are checked through
 * their result file or through what they print on System.out, captured by Stdout.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs each JPrintsvc key through main against the stand-in CUPS queues of stubs/cups-printers.sh:
 * standin1 (the default) and standin2, each printing into its own file.
 */
public class JPrintsvcTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private static final File QUEUES = new File("/var/spool/cups-standin");

  private static String read(File f) throws IOException
  {
    // A missing file reads as empty, so polling can start before the queue has printed anything.
    return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
  }

  /** A .txt file holding a line no earlier job printed. */
  private File textFile(String text) throws IOException
  {
    // newFile fails if job.txt already exists, which is why a test that prints twice deletes the
    // first job before making the second.
    File f = tmp.newFile("job.txt");
    // nanoTime makes the text differ from every earlier job, so a match cannot come from old
    // output already in the queue file.
    Files.write(f.toPath(), (text + System.nanoTime()).getBytes(StandardCharsets.UTF_8));
    return f;
  }

  /** CUPS prints asynchronously: waits, at most 30 seconds, for the queue's file to hold the text. */
  private static void assertPrinted(String queue, File job) throws Exception
  {
    String text = read(job);
    File out = new File(QUEUES, queue + ".txt");
    // 300 waits of 100 ms make the 30-second limit.
    for (int i = 0; i < 300 && !read(out).contains(text); i++) Thread.sleep(100);
    assertTrue(queue + " did not print " + text, read(out).contains(text));
  }

  @Test
  public void printToPrinterNumberAndToTheDefault() throws Exception
  {
    File job = textFile("to printer one ");
    // Printer number 1 is the second queue, standin2, while -1 below selects the default,
    // standin1.
    JPrintsvc.main(new String[] {"PRINT", job.getPath(), "1"});
    assertPrinted("standin2", job);

    job.delete();
    job = textFile("to the default ");
    JPrintsvc.main(new String[] {"PRINT", job.getPath(), "-1"});
    assertPrinted("standin1", job);
  }

  @Test
  public void printBasicListsTheQueuesAndPrints() throws Exception
  {
    File job = textFile("basic ");
    String said = Stdout.of(JPrintsvc::main, "PRINT-BASIC", job.getPath(), "1");
    // The listing numbers the queues from 0, in the same order that PRINT's printer number
    // selects.
    assertTrue(said, said.contains("0:  IPP Printer : standin1"));
    assertTrue(said, said.contains("1:  IPP Printer : standin2"));
    assertPrinted("standin2", job);
  }

  @Test
  public void print2FileTurnsAnImageIntoPostScriptButNotText() throws Exception
  {
    File png = new File(tmp.getRoot(), "img.png");
    ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
    File ps = new File(tmp.getRoot(), "img.ps");
    JPrintsvc.main(new String[] {"PRINT-2-FILE", png.getPath(), ps.getPath()});
    // The PNG becomes a PostScript file, whose text starts with %!PS.
    assertTrue(read(ps).startsWith("%!PS"));

    File txt = textFile("no stream ");
    String said = Stdout.of(JPrintsvc::main, "PRINT-2-FILE", txt.getPath(), ps.getPath());
    // A text file has no matching stream service, so a message is printed instead of a file being
    // written.
    assertEquals("no supporting print service", said.trim());
  }

  @Test
  public void printersNamesTheDefaultAndBothQueues() throws Exception
  {
    File result = new File(tmp.getRoot(), "printers.txt");
    JPrintsvc.main(new String[] {"PRINTERS", result.getPath()});
    String nl = System.getProperty("line.separator");
    // The default comes first, marked def, followed by each queue with its number and XXX.
    assertEquals("0 def IPP Printer : standin1" + nl + "0 XXX IPP Printer : standin1" + nl
        + "1 XXX IPP Printer : standin2" + nl, read(result));
  }

  @Test
  public void streamFacListsTheFactoryItsFlavorsAndOutput() throws Exception
  {
    File result = new File(tmp.getRoot(), "streamfac.txt");
    // Neither name passed here is created by the test.
    JPrintsvc.main(new String[] {"STREAMFAC", "in.png", "out.ps", result.getPath()});
    String text = read(result);
    assertTrue(text, text.contains("------stream print service factories for given input/output:"
        + System.getProperty("line.separator") + "  0:  "));
    assertTrue(text, text.contains("image/png; class=\"java.io.InputStream\""));
    assertTrue(text, text.contains("      application/postscript"));
  }

  @Test
  public void noOpKeyPrintsNothingAndUnknownKeySaysSo() throws Exception
  {
    // xxx is a key that does nothing, while PRINTER, one letter short of PRINTERS, is unknown.
    assertEquals("", Stdout.of(JPrintsvc::main, "xxx"));
    assertEquals("invalid key", Stdout.of(JPrintsvc::main, "PRINTER").trim());
  }
}
