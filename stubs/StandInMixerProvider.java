import javax.sound.sampled.Control;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.Port;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in sound device: these machines have no sound card, so javax.sound finds no mixer. This
 * provider, registered in META-INF/services, offers eight mixers, each with one output Port of its
 * own name whose VOLUME control keeps the value set. Only what the JDK and JMiscsvc call does
 * anything. The JDK makes a new provider at each lookup, so the mixers are static and their state
 * lasts as long as the JVM.
 */
public class StandInMixerProvider extends MixerProvider
{
  private static final StandInMixer[] MIXERS = new StandInMixer[8];
  static
  {
    for (int i = 0; i < MIXERS.length; i++) MIXERS[i] = new StandInMixer("Stand-in mixer " + i);
  }

  public Mixer.Info[] getMixerInfo()
  {
    Mixer.Info[] infos = new Mixer.Info[MIXERS.length];
    for (int i = 0; i < MIXERS.length; i++) infos[i] = MIXERS[i].getMixerInfo();
    return infos;
  }

  public Mixer getMixer(Mixer.Info info)
  {
    for (StandInMixer mixer : MIXERS)
      if (mixer.getMixerInfo().equals(info)) return mixer;
    throw new IllegalArgumentException("not a stand-in mixer: " + info);
  }


  /** A line with at most one control, the VOLUME of a port. */
  static class StandInLine implements Line
  {
    private final Line.Info info;
    private final FloatControl volume;
    private boolean open;

    StandInLine(Line.Info info, FloatControl volume)
    {
      this.info = info;
      this.volume = volume;
    }

    public Line.Info getLineInfo() { return info; }
    public void open() { open = true; }
    public void close() { open = false; }
    public boolean isOpen() { return open; }
    public Control[] getControls() { return volume == null ? new Control[0] : new Control[] {volume}; }
    public boolean isControlSupported(Control.Type type) { return volume != null && volume.getType() == type; }
    public void addLineListener(LineListener listener) {}
    public void removeLineListener(LineListener listener) {}

    public Control getControl(Control.Type type)
    {
      if (!isControlSupported(type)) throw new IllegalArgumentException("unsupported control: " + type);
      return volume;
    }
  }


  static class StandInPort extends StandInLine implements Port
  {
    StandInPort(String name)
    {
      super(new Port.Info(Port.class, name, false),
          new FloatControl(FloatControl.Type.VOLUME, 0f, 1f, 0.01f, -1, 0.5f, "") {});
    }
  }


  /** A mixer whose only line is its output port, named after the mixer. */
  static class StandInMixer extends StandInLine implements Mixer
  {
    private final Mixer.Info mixerInfo;
    private final StandInPort port;

    StandInMixer(String name)
    {
      super(new Line.Info(Mixer.class), null);
      mixerInfo = new Mixer.Info(name, "stubs", "stand-in sound mixer", "1.0") {};
      port = new StandInPort(name);
    }

    public Mixer.Info getMixerInfo() { return mixerInfo; }
    public Line.Info[] getSourceLineInfo() { return new Line.Info[0]; }
    public Line.Info[] getTargetLineInfo() { return new Line.Info[] {port.getLineInfo()}; }
    public Line.Info[] getSourceLineInfo(Line.Info info) { return new Line.Info[0]; }
    public Line.Info[] getTargetLineInfo(Line.Info info) { return isLineSupported(info) ? getTargetLineInfo() : new Line.Info[0]; }
    public boolean isLineSupported(Line.Info info) { return info.matches(port.getLineInfo()); }
    public int getMaxLines(Line.Info info) { return isLineSupported(info) ? 1 : 0; }
    public Line[] getSourceLines() { return new Line[0]; }
    public Line[] getTargetLines() { return new Line[0]; }
    public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }
    public void unsynchronize(Line[] lines) {}

    public Line getLine(Line.Info info)
    {
      if (!isLineSupported(info)) throw new IllegalArgumentException("unsupported line: " + info);
      return port;
    }

    public void synchronize(Line[] lines, boolean maintainSync)
    {
      throw new IllegalArgumentException("synchronization is not supported");
    }
  }
}
