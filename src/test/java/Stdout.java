import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Runs a program's main and returns what it printed on System.out.
 */
final class Stdout
{
  interface Main
  {
    void main(String[] args) throws IOException;
  }

  static String of(Main program, String... args) throws IOException
  {
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try
    {
      program.main(args);
    }
    finally
    {
      System.setOut(old);
    }
    return buf.toString();
  }
}
