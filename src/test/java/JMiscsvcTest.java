/*
 * Drives SET-VOLUME through JMiscsvc.main and reads back, through javax.sound, the VOLUME control
 * it changes. It checks relative moves, clamping at both ends, and the failure paths. Mixer state
 * lasts for the whole JVM run, so each test sets or clamps the value before it checks anything.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Mixer;

import org.junit.Test;

/**
 * Runs SET-VOLUME through main on the stand-in mixers of stubs/StandInMixerProvider.java.
 */
public class JMiscsvcTest
{
  /** The VOLUME control of the first target line of mixer 7, the one SET-VOLUME changes. */
  private static FloatControl volume() throws Exception
  {
    // Index 7 is the eighth mixer that AudioSystem reports, and its first target line is the one
    // SET-VOLUME changes.
    Mixer mixer = AudioSystem.getMixer(AudioSystem.getMixerInfo()[7]);
    return (FloatControl) AudioSystem.getLine(mixer.getTargetLineInfo()[0]).getControl(FloatControl.Type.VOLUME);
  }

  @Test
  public void setVolumeMovesByAShareOfTheRange() throws Exception
  {
    FloatControl volume = volume();
    float min = volume.getMinimum(), range = volume.getMaximum() - min;
    volume.setValue(min + range / 2);
    JMiscsvc.main(new String[] {"SET-VOLUME", "+10"});
    // From the midpoint, +10 adds 10 percent of the range: 0.50 + 0.10 = 0.60, then -25 gives
    // 0.35.
    assertEquals(min + range * 0.60f, volume.getValue(), 1e-5);
    JMiscsvc.main(new String[] {"SET-VOLUME", "-25"});
    assertEquals(min + range * 0.35f, volume.getValue(), 1e-5);
  }

  @Test
  public void setVolumeStopsAtTheEndsOfTheRange() throws Exception
  {
    FloatControl volume = volume();
    // +150 would pass the top, so the value stops at the maximum; -150 from there stops at the
    // minimum.
    JMiscsvc.main(new String[] {"SET-VOLUME", "+150"});
    assertEquals(volume.getMaximum(), volume.getValue(), 0f);
    JMiscsvc.main(new String[] {"SET-VOLUME", "-150"});
    assertEquals(volume.getMinimum(), volume.getValue(), 0f);
  }

  @Test
  public void badPercentageThrowsAndUnknownKeySaysSo() throws Exception
  {
    assertThrows(NumberFormatException.class, () -> JMiscsvc.main(new String[] {"SET-VOLUME", "louder"}));
    assertEquals("invalid key", Stdout.of(JMiscsvc::main, "GET-VOLUME").trim());
  }
}
