/*
 * Runnable with the same three final fields as the sibling task, whose run step makes the same
 * reflective call on one field with another as its argument. If that call throws, it builds a
 * report from the exception, hands it to a static helper, and then rethrows the exception.
 */
package module.MediaPool.impl;

import actv8.me.tvwalletsdk.Application$Application;

import module.MediaPool.MediaPoolInterface;

class MediaPoolModule$2 implements Runnable {
    final MediaPoolModule outer;
    final Resource res;
    final MediaPoolInterface.MediaPoolCallbackInterface callbackHandler;

    MediaPoolModule$2(MediaPoolModule mediaPoolModule, MediaPoolInterface.MediaPoolCallbackInterface mediaPoolCallbackInterface, Resource resource) {
        this.outer = mediaPoolModule;
        this.callbackHandler = mediaPoolCallbackInterface;
        this.res = resource;
    }

    @Override
    public void run() {
        // The try covers only the reflective call, so failures in the reporting code below
        // propagate on their own.
        try {
            Application$Application.invokeVirtual(Application$Application.getField(Application$Application.loadClass(Resource.decrypt("")), this, 375847053), 1694181628, new Object[]{Application$Application.getField(Application$Application.loadClass(Resource.decrypt("")), this, 1930943253)});
        } catch (Exception exception) {
            // Creates an object of a decrypted class name and chains calls on it with a decrypted
            // string, the exception and a second string. It then passes that result, together with
            // the result of another static call, to a static method.
            Application$Application.invokeStatic(Resource.decrypt(""), 205511404, new Object[]{Application$Application.invokeStatic(Resource.decrypt(""), 959292920, null), Application$Application.invokeVirtual(Application$Application.invokeVirtual(Application$Application.invokeVirtual(Application$Application.invokeVirtual(Application$Application.newInstance(Application$Application.loadClass(Resource.decrypt("")), 1499478379, null), 86692328, new Object[]{Resource.decrypt("")}), -2124168550, new Object[]{exception}), 86692328, new Object[]{""}), -2009150708, null)});
            // Rethrowing after the report means the failure still ends run abnormally instead of
            // being swallowed.
            throw exception;
        }
    }
}
