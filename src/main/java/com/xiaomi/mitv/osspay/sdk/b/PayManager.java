/*
 * Starts a payment request on a background thread and reports the outcome to a PayCallback on the
 * main thread. pay() packs the order fields and the current preview flag into a Bundle, hands it
 * to client.a, and runs a PayTask with the result. PayTask turns the request's result into a
 * response that carries either a parsed PayOrder or an error code and message. deliver() then
 * picks onSuccess or onError by that code. setPreview only affects pay() calls made after it.
 */
package com.xiaomi.mitv.osspay.sdk.b;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.xiaomi.mitv.osspay.sdk.data.PayOrder;
import com.xiaomi.mitv.osspay.sdk.proxy.PayCallback;

public class PayManager {

    private a client;
    private boolean preview = false;

    public PayManager(Context context) {
        client = new a(context);
    }

    public void pay(long appId,
                    String customerOrderSerial, String goodsName, long price, String orderDesc, String dataString,
                    PayCallback callback){
        final Bundle param = new Bundle();
        param.putBoolean("extra_preview", preview);
        param.putLong("extra_appid", appId);
        param.putLong("extra_price", price);
        param.putString("extra_data", dataString);
        param.putString("extra_corderId", customerOrderSerial);
        param.putString("extra_orderDesc", orderDesc);
        param.putString("extra_productName", goodsName);

        PayTask task = new PayTask(this,client.a(param), callback);
        // THREAD_POOL_EXECUTOR lets several payment tasks run in parallel, unlike plain execute(),
        // which queues them on a serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setPreview(boolean preview){
        this.preview = preview;
    }

    public boolean isAvailable(){
        return client.a();
    }

    private static class PayTask extends AsyncTask<Void, Void, com.xiaomi.mitv.osspay.sdk.data.a> {
        private final d request;
        private final PayCallback callback;
        final PayManager manager;

        PayTask(PayManager manager,d request, PayCallback callback) {
            this.manager = manager;
            this.request = request;
            this.callback = callback;
        }

        @Override
        protected com.xiaomi.mitv.osspay.sdk.data.a doInBackground(Void... unused) {
            return requestOrder();
        }

        @Override
        protected void onPostExecute(com.xiaomi.mitv.osspay.sdk.data.a response) {
            deliver(response);
        }

        /**
         * Code 0 means success: the payload is cast to a Bundle and parsed into a PayOrder. Any
         * other code is copied with its message. A thrown b becomes a response built from its a()
         * value and message instead of escaping the task.
         */
        protected com.xiaomi.mitv.osspay.sdk.data.a requestOrder() {
            com.xiaomi.mitv.osspay.sdk.data.a response = null;
            try {
                com.xiaomi.mitv.osspay.sdk.data.a r = (com.xiaomi.mitv.osspay.sdk.data.a) request.a();
                if(r.a() == 0) {
                    PayOrder order = manager.parseOrder((Bundle) r.c());
                    response = new com.xiaomi.mitv.osspay.sdk.data.a(0, null, order);
                }else{
                    response = new com.xiaomi.mitv.osspay.sdk.data.a(r.a(),r.b());
                }
            } catch(com.xiaomi.mitv.osspay.sdk.a.b be) {
                response = new com.xiaomi.mitv.osspay.sdk.data.a(be.a(), be.getMessage());
            }
            return response;
        }

        protected void deliver(com.xiaomi.mitv.osspay.sdk.data.a response) {
            // A null callback is allowed, and the response is then dropped.
            if (callback != null) {
                if(response.a() == 0) {
                    callback.onSuccess((PayOrder) response.c());
                }else {
                    callback.onError(response.a(),response.b());
                }
            }
        }
    }

    private PayOrder parseOrder(Bundle bundle) {
        // A null bundle yields an order with null ids and zero times and fee. The PayOrder
        // constructor takes createtime before price, so the arguments are not passed in the order
        // they are read.
        String mi_orderId = bundle != null ? bundle.getString("mi_orderId"):null;
        String corderId = bundle != null ? bundle.getString("customer_orderId"):null;
        long paytime = bundle != null ? bundle.getLong("paytime"):0;
        long price = bundle != null ? bundle.getLong("payfee"):0;
        long createtime = bundle != null ? bundle.getLong("createtime"):0;
        return new PayOrder(mi_orderId, corderId, paytime, createtime, price);
    }

}
