package com.qualelin.ma.model.app.layer.request;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Which layer server replies are accepted. */
public class LayerRequesterBaseTest {

    @Test
    public void acceptsOnlyJsonWithoutError() {
        assertTrue(LayerRequesterBase.isResponseOK("{\"layers\":[]}"));
        assertTrue(LayerRequesterBase.isResponseOK("[1]"));
        assertFalse(LayerRequesterBase.isResponseOK(null));
        assertFalse(LayerRequesterBase.isResponseOK(""));
        assertFalse(LayerRequesterBase.isResponseOK(" {\"layers\":[]}"));
        assertFalse(LayerRequesterBase.isResponseOK("<html>401</html>"));
        assertFalse(LayerRequesterBase.isResponseOK("{\"error\":{\"code\":400}}"));
    }
}
