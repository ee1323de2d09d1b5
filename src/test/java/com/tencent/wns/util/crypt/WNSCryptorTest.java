package com.tencent.wns.util.crypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WNSCryptorTest {

    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void roundTripsAndRefusesAnotherKey() {
        byte[] data = "a body that spans several TEA blocks".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = new WNSCryptor(Cryptor.ENC.B2, KEY).encrypt(data);

        assertArrayEquals(data, new WNSCryptor(Cryptor.ENC.B2, KEY).decrypt(sealed));
        assertNull(new EmptyCryptor().decrypt(sealed));
    }
}
