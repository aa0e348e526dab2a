/*
 * Exercises each JFilesvc key by calling its main with the string arguments the host passes, on
 * files and folders created afresh in a JUnit temporary folder. Keys that handle many items take
 * list files built by list(), one path per line ended by the platform separator. Paired keys match
 * line i of the source list with line i of the target list. Keys that report write into
 * result.txt, which the tests read back as UTF-8 and compare using NL. The permission tests need a
 * file system with POSIX attributes, and the clipboard test needs a display.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs each JFilesvc key through main, as the host program does, on files made in a temp folder.
 */
public class JFilesvcTest
{
  /**
   * JUnit makes a new root folder before each test and deletes it afterwards, so no test sees
   * another test's files.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The list files built here and the result lines JFilesvc writes both use this separator, so
   * expected strings are built with it rather than a bare newline.
   */
  private static final String NL = System.getProperty("line.separator");

  private File file(String path, String text) throws IOException
  {
    // Paths are relative to the temporary root, and creating the parent lets callers name nested
    // files such as d/sub/b.txt directly.
    File f = new File(tmp.getRoot(), path);
    f.getParentFile().mkdirs();
    // Writing UTF-8 bytes keeps the sizes the tests expect exact: "abc" is three bytes.
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return f;
  }

  private File dir(String path)
  {
    File d = new File(tmp.getRoot(), path);
    d.mkdirs();
    return d;
  }

  private static String read(File f) throws IOException
  {
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
  }

  /** A list file holding one path a line, as the host writes it. */
  private String list(File... files) throws IOException
  {
    StringBuilder text = new StringBuilder();
    // Every path, including the last, ends with NL, in the line-per-path form the host writes.
    for (File f : files) text.append(f.getPath()).append(NL);
    // newFile picks a fresh unique name, so a test can build a source list and a target list
    // without them clashing.
    File l = tmp.newFile();
    Files.write(l.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    return l.getPath();
  }

  private String out()
  {
    // Every reporting key gets this same path. The GET-DIRCONTS test runs twice and expects only
    // the second output, so the file is replaced, not appended to.
    return new File(tmp.getRoot(), "result.txt").getPath();
  }

  private static void run(String... args) throws IOException
  {
    JFilesvc.main(args);
  }

  // -------------------------------------------------------------------
  // copy
  // -------------------------------------------------------------------
  @Test
  public void copyFiles2DirCreatesTargetAndKeepsModificationTimes() throws IOException
  {
    File a = file("in/a.txt", "alpha"), b = file("in/b.txt", "beta");
    // The two times differ by 200000000000 ms, so the test shows each copy keeps its own source's
    // time.
    a.setLastModified(1000000000000L);
    b.setLastModified(1200000000000L);
    // out/new does not exist yet, so the key must create the target folder, including its parent.
    File target = new File(tmp.getRoot(), "out/new");
    run("COPYFILES-2-DIR", list(a, b), target.getPath());
    assertEquals("alpha", read(new File(target, "a.txt")));
    assertEquals("beta", read(new File(target, "b.txt")));
    assertEquals(1000000000000L, new File(target, "a.txt").lastModified());
    assertEquals(1200000000000L, new File(target, "b.txt").lastModified());
    // The source still exists, which tells this copy key apart from MOVEFILES-2-DIR.
    assertTrue(a.exists());
  }

  @Test
  public void copyFilesPairsSourceAndTargetLines() throws IOException
  {
    File a = file("in/a.txt", "alpha"), b = file("in/b.txt", "beta");
    // The parents x and y/z are not created beforehand, and the names differ from the sources, so
    // each file goes to the exact path on its paired line.
    File ta = new File(tmp.getRoot(), "x/one.txt"), tb = new File(tmp.getRoot(), "y/z/two.txt");
    run("COPYFILES", list(a, b), list(ta, tb));
    assertEquals("alpha", read(ta));
    assertEquals("beta", read(tb));
  }

  @Test
  public void copyFolders2DirCopiesEachTreeIntoTarget() throws IOException
  {
    File f1 = dir("src/f1"), f2 = dir("src/f2");
    file("src/f1/a.txt", "alpha");
    // This file sits one level deeper, in sub, to show that the copy is recursive.
    file("src/f2/sub/b.txt", "beta");
    File target = new File(tmp.getRoot(), "out");
    run("COPYFOLDERS-2-DIR", list(f1, f2), target.getPath());
    assertEquals("alpha", read(new File(target, "f1/a.txt")));
    assertEquals("beta", read(new File(target, "f2/sub/b.txt")));
  }

  @Test
  public void copyFoldersCopiesEachTreeIntoItsTargetParent() throws IOException
  {
    File f1 = dir("src/f1"), f2 = dir("src/f2");
    file("src/f1/a.txt", "alpha");
    file("src/f2/b.txt", "beta");
    File t1 = new File(tmp.getRoot(), "t1"), t2 = new File(tmp.getRoot(), "t2");
    // Each target line names a parent: f1 is copied into t1 as t1/f1, and f2 into t2 as t2/f2.
    run("COPYFOLDERS", list(f1, f2), list(t1, t2));
    assertEquals("alpha", read(new File(t1, "f1/a.txt")));
    assertEquals("beta", read(new File(t2, "f2/b.txt")));
  }

  // -------------------------------------------------------------------
  // move and rename
  // -------------------------------------------------------------------
  @Test
  public void moveFiles2DirMovesIntoExistingDir() throws IOException
  {
    File a = file("in/a.txt", "alpha"), b = file("in/b.txt", "beta");
    File target = dir("out");
    run("MOVEFILES-2-DIR", list(a, b), target.getPath());
    // Both sources are gone, so the files were moved rather than copied.
    assertFalse(a.exists() || b.exists());
    assertEquals("alpha", read(new File(target, "a.txt")));
    assertEquals("beta", read(new File(target, "b.txt")));
  }

  @Test
  public void moveFilesMovesToPairedPaths() throws IOException
  {
    File a = file("in/a.txt", "alpha"), b = file("in/b.txt", "beta");
    File ta = new File(dir("x"), "one.txt"), tb = new File(dir("y"), "two.txt");
    run("MOVEFILES", list(a, b), list(ta, tb));
    assertFalse(a.exists() || b.exists());
    assertEquals("alpha", read(ta));
    assertEquals("beta", read(tb));
  }

  @Test
  public void moveFolders2DirMovesIntoExistingDir() throws IOException
  {
    // f2 is left empty, so the test also covers moving a folder that holds no files.
    File f1 = dir("src/f1"), f2 = dir("src/f2");
    file("src/f1/a.txt", "alpha");
    File target = dir("out");
    run("MOVEFOLDERS-2-DIR", list(f1, f2), target.getPath());
    assertFalse(f1.exists() || f2.exists());
    assertEquals("alpha", read(new File(target, "f1/a.txt")));
    assertTrue(new File(target, "f2").isDirectory());
  }

  @Test
  public void moveFoldersCreatesEachTargetParent() throws IOException
  {
    File f1 = dir("src/f1"), f2 = dir("src/f2");
    file("src/f2/b.txt", "beta");
    // t1/deep does not exist beforehand; the test expects the missing parents to be created and f1
    // to land at t1/deep/f1.
    File t1 = new File(tmp.getRoot(), "t1/deep"), t2 = new File(tmp.getRoot(), "t2");
    run("MOVEFOLDERS", list(f1, f2), list(t1, t2));
    assertFalse(f1.exists() || f2.exists());
    assertTrue(new File(t1, "f1").isDirectory());
    assertEquals("beta", read(new File(t2, "f2/b.txt")));
  }

  @Test
  public void renameFilesOrDirsRenamesEachToItsPairedPath() throws IOException
  {
    // One list mixes a file and a folder.
    File a = file("a.txt", "alpha"), d = dir("d");
    File ta = new File(tmp.getRoot(), "renamed.txt"), td = new File(tmp.getRoot(), "e");
    run("RENAMEFILES-ORDIRS", list(a, d), list(ta, td));
    assertEquals("alpha", read(ta));
    assertTrue(td.isDirectory() && !d.exists() && !a.exists());
  }

  @Test
  public void renameFileOrDirRenamesOne() throws IOException
  {
    File a = file("a.txt", "alpha");
    File ta = new File(tmp.getRoot(), "b.txt");
    // This single-item key takes the two paths directly, not list files.
    run("RENAMEFILE-ORDIR", a.getPath(), ta.getPath());
    assertFalse(a.exists());
    assertEquals("alpha", read(ta));
  }

  // -------------------------------------------------------------------
  // sizes and queries
  // -------------------------------------------------------------------
  @Test
  public void getFreeSpaceWritesTheVolumesFreeBytes() throws IOException
  {
    run("GET-FREESPACEx", tmp.getRoot().getPath(), out());
    long written = Long.parseLong(read(new File(out())));
    assertTrue(written > 0);
    // Free space changes between the program's reading and this one, so the two values only need
    // to agree within 64 MiB.
    assertTrue(Math.abs(written - tmp.getRoot().getFreeSpace()) < 64L * 1024 * 1024);
  }

  @Test
  public void getDirSizeSumsTheTree() throws IOException
  {
    File d = dir("d");
    file("d/a.txt", "abc");
    file("d/sub/b.txt", "defgh");
    run("GET-DIRSIZE", d.getPath(), out());
    // The 3 bytes of "abc" plus the 5 bytes of "defgh" in sub give 8. The number is written alone,
    // without a line separator.
    assertEquals("8", read(new File(out())));
  }

  @Test
  public void isDirectoryWritesOneLineAnItem() throws IOException
  {
    File d = dir("d"), f = file("f.txt", "x"), missing = new File(tmp.getRoot(), "missing");
    // Lines follow the list order, and the missing path gives false, just as a plain file does.
    run("IS-DIRECTORY", list(d, f, missing), out());
    assertEquals("true" + NL + "false" + NL + "false" + NL, read(new File(out())));
  }

  @Test
  public void isWriteProtReportsAMissingFileAsProtected() throws IOException
  {
    File f = file("f.txt", "x"), missing = new File(tmp.getRoot(), "missing");
    run("IS-WRITEPROT", list(f, missing), out());
    // The writable file gives false, and the path that does not exist gives true.
    assertEquals("false" + NL + "true" + NL, read(new File(out())));
  }

  private static Set<PosixFilePermission> bits(File f) throws IOException
  {
    // Throws UnsupportedOperationException on file systems without POSIX attributes.
    return Files.getPosixFilePermissions(f.toPath());
  }

  @Test
  public void setWriteableGivesTheOwnerWriteBit() throws IOException
  {
    File a = file("a.txt", "x"), b = file("b.txt", "y");
    // Starting read-only for everyone means a passing test can only come from the key setting the
    // bit.
    for (File f : new File[] {a, b})
      Files.setPosixFilePermissions(f.toPath(), PosixFilePermissions.fromString("r--r--r--"));
    run("SET-WRITEABLEx", list(a, b));
    assertTrue(bits(a).contains(PosixFilePermission.OWNER_WRITE));
    assertTrue(bits(b).contains(PosixFilePermission.OWNER_WRITE));
  }

  @Test
  public void setWriteProtClearsEveryWriteBit() throws IOException
  {
    File a = file("a.txt", "x"), b = file("b.txt", "y");
    for (File f : new File[] {a, b})
      Files.setPosixFilePermissions(f.toPath(), PosixFilePermissions.fromString("rw-rw-rw-"));
    run("SET-WRITEPROTx", list(a, b));
    assertEquals(PosixFilePermissions.fromString("r--r--r--"), bits(a));
    // From rw-rw-rw-, all three write bits are cleared and the read bits stay.
    assertEquals(PosixFilePermissions.fromString("r--r--r--"), bits(b));
  }

  @Test
  public void getFileInfoWritesSevenLines() throws IOException
  {
    File f = file("d/f.txt", "hello");
    f.setLastModified(1000000000000L);
    run("GET-FILEINFO", f.getPath(), out());
    // The expected lines, in order: true, the name, the parent folder, the literal xxx, the size
    // 5, the time in milliseconds, and false.
    String expected = "true" + NL + "f.txt" + NL + f.getParent() + NL + "xxx" + NL + "5" + NL
        + "1000000000000" + NL + "false" + NL;
    assertEquals(expected, read(new File(out())));
  }

  @Test
  public void getFileSizeWritesTheLengthAlone() throws IOException
  {
    run("GET-FILESIZE", file("f.txt", "hello").getPath(), out());
    assertEquals("5", read(new File(out())));
  }

  // -------------------------------------------------------------------
  // times
  // -------------------------------------------------------------------
  @Test
  public void setFileTimeSetsEveryListedFile() throws IOException
  {
    File a = file("a.txt", "x"), b = file("b.txt", "y");
    // The time is given as decimal milliseconds and applied to every listed file.
    run("SET-FILETIME", list(a, b), "1000000000000");
    assertEquals(1000000000000L, a.lastModified());
    assertEquals(1000000000000L, b.lastModified());
  }

  @Test
  public void getFileTimeWritesOneTimeALine() throws IOException
  {
    File a = file("a.txt", "x"), b = file("b.txt", "y");
    a.setLastModified(1000000000000L);
    b.setLastModified(1100000000000L);
    run("GET-FILETIME", list(a, b), out());
    assertEquals("1000000000000" + NL + "1100000000000" + NL, read(new File(out())));
  }

  @Test
  public void compareFileTimeRoundsToSeconds() throws IOException
  {
    File base = file("base.txt", "x");
    File older = file("older.txt", "x"), same = file("same.txt", "x"), newer = file("newer.txt", "x");
    base.setLastModified(1000000000000L);
    // Compared with base: older is 2000 ms earlier, same is 499 ms later, and newer is 501 ms
    // later.
    older.setLastModified(999999998000L);
    same.setLastModified(1000000000499L);
    newer.setLastModified(1000000000501L);
    // Base is listed three times because each line of the first list is compared only with the
    // same line of the second.
    run("COMPARE-FILETIME", list(base, base, base), list(older, same, newer), out());
    // 1 means the first file is newer, 0 equal, and -1 older. Rounded to seconds, 499 ms falls
    // back into base's second, while 501 ms moves into the next second.
    assertEquals("1" + NL + "0" + NL + "-1" + NL, read(new File(out())));
  }

  // -------------------------------------------------------------------
  // directories
  // -------------------------------------------------------------------
  @Test
  public void getDirContsListsNamesAndAnEmptyLineForNoDir() throws IOException
  {
    File d = dir("d");
    file("d/a.txt", "x");
    dir("d/sub");
    run("GET-DIRCONTS", d.getPath(), out());
    // The listing order is not fixed, so a set is compared; only direct children appear, files and
    // folders alike.
    Set<String> names = new HashSet<String>(Arrays.asList(read(new File(out())).split(NL)));
    assertEquals(new HashSet<String>(Arrays.asList("a.txt", "sub")), names);

    run("GET-DIRCONTS", new File(tmp.getRoot(), "missing").getPath(), out());
    // A path that is not a folder yields a single empty line.
    assertEquals(NL, read(new File(out())));
  }

  @Test
  public void makeDirCreatesParentsToo()  throws IOException
  {
    File d = new File(tmp.getRoot(), "a/b/c");
    // Neither a nor a/b exists beforehand.
    run("MAKEDIR", d.getPath());
    assertTrue(d.isDirectory());
  }

  @Test
  public void getFilesTotalMarksDirectories() throws IOException
  {
    File d = dir("d");
    file("d/a.txt", "x");
    file("d/sub/b.txt", "y");
    String root = d.getPath(), sep = File.separator;
    run("GET-FILESTOTAL", root, out());
    Set<String> lines = new HashSet<String>(Arrays.asList(read(new File(out())).split(NL)));
    // Folders, the root included, carry a *** prefix and a trailing separator, while files are
    // plain full paths; the walk order is not asserted.
    Set<String> expected = new HashSet<String>(Arrays.asList("***" + root + sep, root + sep + "a.txt",
        "***" + root + sep + "sub" + sep, root + sep + "sub" + sep + "b.txt"));
    assertEquals(expected, lines);
  }

  // -------------------------------------------------------------------
  // backup
  // -------------------------------------------------------------------
  @Test
  public void backupFoldersCopiesMissingFilesAndKeepsAnOlderTarget() throws IOException
  {
    File f1 = dir("src/f1"), f2 = dir("src/f2");
    // f1 has no counterpart in t1, so its whole tree must be copied.
    file("src/f1/sub/a.txt", "alpha");
    // Source new.txt is newer than its target, while the two same.txt files have equal times.
    File newSrc = file("src/f2/new.txt", "source new"), sameSrc = file("src/f2/same.txt", "source same");
    File oldTarget = file("t2/f2/new.txt", "target old"), sameTarget = file("t2/f2/same.txt", "target same");
    newSrc.setLastModified(1100000000000L);
    for (File f : new File[] {oldTarget, sameSrc, sameTarget}) f.setLastModified(1000000000000L);
    File t1 = new File(tmp.getRoot(), "t1"), t2 = new File(tmp.getRoot(), "t2");
    run("BACKUPFOLDERS", list(f1, f2), list(t1, t2));

    assertEquals("alpha", read(new File(t1, "f1/sub/a.txt")));
    assertEquals("source new", read(oldTarget));
    // The stamp is the older target's own time, formatted in the local time zone.
    String stamp = new SimpleDateFormat("yyyyMMdd'-'HHmmss").format(new Date(1000000000000L));
    // The old target survives, renamed with the stamp placed before the extension.
    assertEquals("target old", read(new File(oldTarget.getParentFile(), "new" + stamp + ".txt")));
    assertEquals("target same", read(sameTarget));
    // The folder holds exactly new.txt, its renamed copy and same.txt.
    assertEquals(3, oldTarget.getParentFile().list().length);
  }

  @Test
  public void backupFoldersKeepsAnOlderTargetThatCannotBeRenamed() throws IOException
  {
    File src = dir("src/f");
    file("src/f/a.txt", "source new").setLastModified(1100000000000L);
    File target = file("t/f/a.txt", "target old");
    target.setLastModified(1000000000000L);
    String stamp = new SimpleDateFormat("yyyyMMdd'-'HHmmss").format(new Date(1000000000000L));
    // A folder already occupies the name the renamed copy would take, so the rename cannot happen.
    dir("t/f/a" + stamp + ".txt");
    run("BACKUPFOLDERS", list(src), list(new File(tmp.getRoot(), "t")));
    // A target that cannot be renamed keeps its content rather than being overwritten.
    assertEquals("target old", read(target));
  }

  // -------------------------------------------------------------------
  // clipboard (needs an X display)
  // -------------------------------------------------------------------
  @Test
  public void clipboardImageGoesOutAndComesBack() throws IOException
  {
    BufferedImage img = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
    img.setRGB(2, 1, 0x12ab34);
    File png = new File(tmp.getRoot(), "in.png");
    ImageIO.write(img, "png", png);
    File back = new File(tmp.getRoot(), "back.png");
    run("CLIPBOARD-SETIMG", png.getPath());
    // The second and third arguments are the image format and the file that receives the status.
    run("CLIPBOARD-GETIMG", back.getPath(), "png", out());
    assertEquals("OK", read(new File(out())));
    // getRGB includes the alpha byte, and the mask keeps only red, green and blue.
    assertEquals(0x12ab34, ImageIO.read(back).getRGB(2, 1) & 0xffffff);
  }

  // -------------------------------------------------------------------
  // keys
  // -------------------------------------------------------------------
  @Test
  public void unknownKeyPrintsInvalidKey() throws IOException
  {
    // Keys are matched case-sensitively: the lowercase spelling is rejected with a printed
    // message, not an exception.
    assertEquals("invalid key", Stdout.of(JFilesvc::main, "copyfiles", "a", "b").trim());
  }
}
