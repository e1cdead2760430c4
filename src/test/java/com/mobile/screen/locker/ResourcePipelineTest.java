/*
 * Checks that the log_level integer resource resolves through R in the Robolectric resource tables
 * and reads 2.
 */
package com.mobile.screen.locker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {
    @Test
    public void resourceResolvesByItsCommittedId() {
        assertEquals(2, RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.log_level));
    }
}
