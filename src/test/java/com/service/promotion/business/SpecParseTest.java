package com.service.promotion.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.service.promotion.business.impl.quitpromote.QuitPromoteAdJsonParseFactory;
import com.service.promotion.business.impl.topapp.SdcardAdStore;
import com.service.promotion.model.quitpromote.QuitPromoteAdInfo;
import com.service.promotion.model.quitpromote.QuitPromoteGroupSpec;
import com.service.promotion.model.topapps.TopAppGroupSpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The spec formats: group and ad lists nested as JSON text. */
@RunWith(RobolectricTestRunner.class)
public class SpecParseTest {

    @Test
    public void cachedTopAppSpecIsReadBackWhole() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String group = new JSONObject("{request_frequency:3600000, freezed_period:3, trigger_time:'19:00;21:15',"
                + " trigger_period:60, promote_group:\"[{id:11, notification_text:'Top games', cleanable:0}]\"}").toString();
        SdcardAdStore.saveCachedTopAppSpec(new JSONObject("{nb_version:2}").put("spec_nb", group).toString(2));

        TopAppGroupSpec spec = SdcardAdStore.getCachedTopAppSpec().getGroupSpec();
        assertEquals(3600000L, spec.getRequestFrequency());
        assertEquals(60, spec.getTriggerIntervalMunites());
        assertEquals(2, spec.getParsedTriggerTimes().size());
        assertEquals(false, spec.getAdInfoList().get(0).isCleanable());
    }

    @Test
    public void notificationBoxStateIsReadBackAsStored() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SdcardAdStore.setEnableNotificationBox("com.example.game", false);
        assertFalse(SdcardAdStore.isEnableNotificatinBox("com.example.game"));
        SdcardAdStore.setEnableNotificationBox("com.example.game", true);
        assertTrue(SdcardAdStore.isEnableNotificatinBox("com.example.game"));
    }

    @Test
    public void quitSpecIsTakenOnlyFromAnswersCarryingIt() {
        QuitPromoteAdJsonParseFactory factory = new QuitPromoteAdJsonParseFactory();
        assertNull(factory.parseAdSpec("{sw_version:4, spec_sw:'{}'}"));
        assertNull(factory.parseAdSpec("{qp_version:2, spec_qp:'{promote_group:\"[1]\"}'}"));

        QuitPromoteGroupSpec group = (QuitPromoteGroupSpec) factory
                .parseAdSpec("{qp_version:2, spec_qp:'{promote_group:\"[{id:5}]\"}'}").getGroupSpec();
        QuitPromoteAdInfo ad = group.getAdInfoList().get(0);
        assertEquals("", ad.getMarketUrl());
        assertEquals("", ad.getMoreUrl());
    }
}
