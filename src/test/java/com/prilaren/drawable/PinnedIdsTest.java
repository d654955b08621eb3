package com.prilaren.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.cerdillac.phototool.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/** The resource numbers written in the code must be the ones aapt assigns (res/values/public.xml). */
@RunWith(RobolectricTestRunner.class)
public class PinnedIdsTest {

    @Test
    public void tablesMatchR() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Class<?>[][] pairs = {{DrawableRes.class, R.drawable.class}, {LayoutIds.class, R.layout.class},
                {StringRes2.class, R.string.class}, {ViewIds.class, R.id.class}};
        int checked = 0;
        for (Class<?>[] pair : pairs) {
            for (Field f : pair[0].getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) continue;
                int pinned = f.getInt(null);
                assertEquals(pair[0].getSimpleName() + "." + f.getName(), pinned, pair[1].getField(f.getName()).getInt(null));
                assertEquals(f.getName(), context.getResources().getResourceEntryName(pinned));
                checked++;
            }
        }
        assertEquals(175 + 93 + 147 + 300, checked);
    }

    /** SettingActivity's numeric @OnClick ids, by the method its _ViewBinding wires each view to. */
    @Test
    public void settingClickIdsMatchR() throws Exception {
        Map<String, Integer> ids = new HashMap<>();
        for (Field f : R.id.class.getFields()) ids.put(f.getName(), f.getInt(null));
        Map<String, String> viewOf = new HashMap<>();
        viewOf.put("clickBack", "ivBack");
        viewOf.put("clickToolboxReorder", "tabToolboxReorder");
        viewOf.put("clickRedeem", "wechat_redeem_btn");
        Class<?> setting;
        try {
            setting = Class.forName("prilaren.com.pack.activity.SettingActivity");
        } catch (ClassNotFoundException notInBuildYet) {
            return;
        }
        for (Method m : setting.getDeclaredMethods()) {
            butterknife.OnClick click = m.getAnnotation(butterknife.OnClick.class);
            if (click == null) continue;
            for (int id : click.value()) assertTrue(m.getName() + " " + id, ids.containsValue(id));
            if (viewOf.containsKey(m.getName())) assertEquals(ids.get(viewOf.get(m.getName())), (Integer) click.value()[0]);
            if (m.getName().equals("clickFeedback")) assertEquals(ids.get("tabService"), (Integer) click.value()[1]);
        }
    }

    /** FreeLimitDialog loads its image from android.resource://package/2131558553. */
    @Test
    public void freeLimitImageResolves() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/2131558553");
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            assertNotNull(BitmapFactory.decodeStream(in));
        }
    }
}
