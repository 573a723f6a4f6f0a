package cc.ralnedor.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cc.ralnedor.mall.activity.MainActivity;
import cc.ralnedor.mall.activity.UserLoginActivity;

import java.util.concurrent.Callable;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void launchBuildsTabsAndLoggedOutHomeOpensLogin() throws Exception {
        final MainActivity main = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return main.tabTypes.size() > 0;
            }
        });
        assertTrue(screenText(main), screenText(main).contains("首页"));
        Intent next = nextStarted(main);
        while (next != null && !UserLoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = nextStarted(main);
        }
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
