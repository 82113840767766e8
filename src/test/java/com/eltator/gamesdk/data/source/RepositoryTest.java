package com.eltator.gamesdk.data.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.eltator.cylc.GameTest;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.RegisterBean;
import com.eltator.server.SdkServer;

import org.junit.Test;

import java.util.Arrays;

/** The repositories against the server stand-in: which answers reach success and which reach the error callbacks. */
public class RepositoryTest extends GameTest {
    /** What a callback received: "ok ..." or "fail <code> <requestId>". */
    private String result;

    private final Contract.LoginCallback login = new Contract.LoginCallback() {
        @Override
        public void onLoginFail(int code, String msg, String url, String params, String requestId) {
            result = "fail " + code + " " + requestId;
        }

        @Override
        public void onLoginSuccess(LoginInfoBean info) {
            result = "ok " + info.getErrorCode() + " " + info.getData().getUname();
        }
    };

    private final Contract.OnCommonCallback common = new Contract.OnCommonCallback() {
        @Override
        public void onRequestSuccess(BaseDataV2 data) {
            result = "ok " + data.getSessionId();
        }

        @Override
        public void onDataNotAvailable(int code, String msg, String requestId) {
            result = "fail " + code + " " + requestId;
        }
    };

    private String await() {
        waitFor(() -> result != null);
        String r = result;
        result = null;
        return r;
    }

    @Test
    public void registerAndLoginReachSuccessOrFailWithTheServersCode() {
        AccessRepository.provide().register("hero01", "pw0001", new Contract.RegisterCallback() {
            @Override
            public void onRegistered(RegisterBean bean) {
                result = "ok " + bean.getData().getUid();
            }

            @Override
            public void onDataNotAvailable(int code, String msg, String requestId) {
                result = "fail " + code;
            }
        });
        assertTrue(await().matches("ok \\d+"));
        AccessRepository.provide().register("hero01", "other", new Contract.RegisterCallback() {
            @Override
            public void onRegistered(RegisterBean bean) {
                result = "ok";
            }

            @Override
            public void onDataNotAvailable(int code, String msg, String requestId) {
                result = "fail " + code;
            }
        });
        assertEquals("fail 30010003", await());

        AccessRepository.provide().loginByAccount("hero01", "pw0001", login);
        assertEquals("ok 0 hero01", await());
        AccessRepository.provide().loginByAccount("hero01", "wrong", login);
        assertTrue(await().matches("fail 30010002 [0-9a-f]+"));
        AccessRepository.provide().loginByAccount("nobody", "pw0001", login);
        assertTrue(await().startsWith("fail 30010001 "));
    }

    @Test
    public void aPasswordResetNeedsTheIssuedCode() {
        SdkServer.addAccount("hero02", "old001", "13700000000");
        AccessRepository.provide().resetSendCode("hero02", common);
        String session = await().substring(3);
        AccessRepository.provide().resetVerifyCode(codeFor("13700000000").equals("123456") ? "654321" : "123456", session, common);
        assertTrue(await().startsWith("fail 30030004 "));
        AccessRepository.provide().resetVerifyCode(codeFor("13700000000"), session, common);
        String reset = await();
        assertTrue(reset.startsWith("ok "));
        AccessRepository.provide().resetPassword(reset.substring(3), "new001", common);
        assertTrue(await().startsWith("ok"));
        AccessRepository.provide().loginByAccount("hero02", "old001", login);
        assertTrue(await().startsWith("fail 30010002 "));
        AccessRepository.provide().loginByAccount("hero02", "new001", login);
        assertEquals("ok 0 hero02", await());
    }

    @Test
    public void savedLoginsAreTheSameAccountByUserNameAlone() {
        LoginInfo a = new LoginInfo();
        a.setU("hero03");
        a.setP("one");
        LoginInfo b = new LoginInfo();
        b.setU("hero03");
        b.setP("two");
        LoginInfo c = new LoginInfo();
        c.setU("hero04");
        c.setP("one");
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertNotEquals(a, c);
        assertTrue(Arrays.asList(b).contains(a));
        assertFalse(Arrays.asList(c).contains(a));
    }
}
