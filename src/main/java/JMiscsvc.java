import java.io.IOException;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;

// -----------------------------------------------------------------------
// glue-server for miscellaneous stuff
// -----------------------------------------------------------------------
class JMiscsvc
{
public static void main(String[] arg) throws IOException
  {
  String key= arg[0];
  if(key.equals("SET-VOLUME"))
    {
    // Signed percentage; text that is not a number throws NumberFormatException before any mixer
    // is touched.
    float percentual_change=Float.parseFloat(arg[1]);  //e.g. +10
    

    // Mixer-> Output-> Volume (percentual); the mixer at index 7 is used
    Mixer.Info[] mix_infos= AudioSystem.getMixerInfo();
    // Requires at least eight mixers; only the first target line of that mixer is changed.
    Mixer m= AudioSystem.getMixer(mix_infos[7]);
    Line.Info[] line_infos= m.getTargetLineInfo();
    setVolume(line_infos[0],percentual_change);
    return;
    }
  System.out.println("invalid key");
  return;
  }

//------------------------------------------------------------------
// changes the volume by the given percentage of the control's range,
// clamped to min/max; returns false on any error
//------------------------------------------------------------------
static boolean setVolume(Line.Info line_info, float percent)
  {
  Line line = null;
  FloatControl volume;
  try
    {
    line =AudioSystem.getLine(line_info);
    line.open();
    volume=(FloatControl) line.getControl(FloatControl.Type.VOLUME);
    float value= volume.getValue();
    float min= volume.getMinimum();
    float max= volume.getMaximum();
    // The step is a share of the whole range, not of the current value: min -80, max 6, percent 10
    // gives a step of 8.6, so 0 becomes 8.6 and is clamped to 6.
    float new_val= value + percent * ((max-min)/100);
    if(new_val > max) 
      new_val = max;
    if(new_val < min) 
      new_val = min;
    volume.setValue(new_val);
    line.close();
    return true;
    }
  catch(Exception e) 
    {
    System.err.println(e);
    if(line != null)
      line.close();
    }
  // A missing line, an open failure or a line without a VOLUME control all end here, with the
  // error on stderr and an opened line closed again; main ignores the result.
  return false;
  }


}
