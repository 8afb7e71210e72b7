/*
 * Launches the main screen with no saved login and checks two periodical rows, the logged-out flag
 * and the login button label.
 */
package alretra.yt.yht.nyxhd.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	// The guest start fills the list from the server's periodicals, each with its state.
	@Test
	public void startListsPeriodicalsAsGuest() throws Exception {
		DukMagazine magazine = AppHost.launch().get();
		// Rows 0 and 2 are the server's first and third periodicals, and each starts not
		// downloaded.
		AppHost.waitFor(() -> magazine.magazineList.getCount() == 3, 20000);
		assertEquals("时尚生活 未下载", AppHost.row(magazine, 0));
		assertEquals("旅行天下 未下载", AppHost.row(magazine, 2));
		assertFalse(DukMagazine.loggedIn);
		assertEquals("登录", magazine.loginButton.getText().toString());
	}
}
