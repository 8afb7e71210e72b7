/*
 * Shows the help layout without a title bar and wires its back button to HelpBackListener, which
 * is given this activity.
 */
package alretra.yt.yht.nyxhd.UI;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

public class Help extends Activity
{
  private Button backButton;

  public void onCreate(Bundle icicle)
  {
    super.onCreate(icicle);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.help);
    this.backButton = ((Button)findViewById(R.id.helpback));
    this.backButton.setOnClickListener(new HelpBackListener(this));
  }
}
