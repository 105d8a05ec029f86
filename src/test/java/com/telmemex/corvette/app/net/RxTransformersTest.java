/*
 * Tests applyErrorHandling and its filters by composing them onto fixed Observables and recording
 * what reaches the subscriber and the ErrorListener. Responses whose code maps to
 * ResultCode.RESULT_SUC pass on, and other codes go to onBusinessError. A thrown error goes to
 * onException and then to onBusinessError as code "3" with the network message.
 */
package com.telmemex.corvette.app.net;

import static com.telmemex.corvette.app.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telmemex.corvette.app.bean.base.BaseResponse;
import com.telmemex.corvette.app.constant.ResultCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
public class RxTransformersTest {

    private final List<String> reported = new ArrayList<>();
    private final List<Throwable> exceptions = new ArrayList<>();
    private final List<BaseResponse<String>> passed = new ArrayList<>();
    /**
     * Set by either terminal callback, so run can wait for the stream to end however it ends.
     */
    private boolean done;

    private final ErrorListener listener = new ErrorListener() {
        @Override
        public void onBusinessError(String code, String message) {
            reported.add(code + ":" + message);
        }

        @Override
        public void onException(Throwable throwable) {
            exceptions.add(throwable);
        }
    };

    private void run(Observable<BaseResponse<String>> upstream) {
        // The first argument is null in every test here.
        upstream.compose(RxTransformers.applyErrorHandling(null, listener))
                .subscribe(passed::add, e -> done = true, () -> done = true);
        idleUntil(() -> done);
    }

    private static BaseResponse<String> response(String code, String text) {
        BaseResponse<String> response = new BaseResponse<>();
        response.resultCode = code;
        response.errorDesc = text;
        response.result = "order";
        return response;
    }

    @Test
    public void onlySuccessPassesAndAFailedCodeReachesTheListener() {
        // Only code "0" passes; "1001" is dropped and reported as "1001:验证码无效", the code and
        // message joined by the colon the listener adds.
        run(Observable.just(response("0", null), response("1001", "验证码无效")));
        assertEquals(1, passed.size());
        assertEquals("order", passed.get(0).result);
        assertEquals(List.of("1001:验证码无效"), reported);
        assertTrue(exceptions.isEmpty());
    }

    @Test
    public void anExceptionReachesOnExceptionThenBecomesCodeThree() {
        IOException failure = new IOException("refused");
        run(Observable.error(failure));
        assertSame(failure, exceptions.get(0));
        assertEquals(List.of("3:服务器开小差，请稍后重试"), reported);
        assertTrue(passed.isEmpty());
    }

    @Test
    public void nullsAndOtherTypesAreDropped() throws Exception {
        assertFalse(RxTransformers.nonNullFilter().test(null));
        // A String rather than a BaseResponse is rejected without any report to the listener, even
        // though it equals "0".
        assertFalse(RxTransformers.resultFilter(listener).test("0"));
        assertTrue(reported.isEmpty());
    }

    @Test
    public void onlyCodeZeroIsSuccess() {
        assertSame(ResultCode.RESULT_SUC, ResultCode.fromCode("0"));
        assertNull(ResultCode.fromCode("3"));
        // The text "null" is not code zero either, so fromCode returns null for it as it does for
        // "3".
        assertNull(ResultCode.fromCode("null"));
    }
}
