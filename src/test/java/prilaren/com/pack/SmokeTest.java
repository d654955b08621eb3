/*
 * Checks only that starting the Robolectric application sets MyApplication.appContext.
 */
package prilaren.com.pack;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void appStarts() {
        assertNotNull(MyApplication.appContext);
    }
}
