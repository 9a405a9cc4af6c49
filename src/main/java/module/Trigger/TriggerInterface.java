package module.Trigger;

import java.util.HashMap;

import module.Trigger.abstractClasses.AbstractTrigger;

/**
 * A trigger module: a source of code trigger events (daily clock, audio watermark ...).
 * The core creates the modules through the ModuleFactory, registers itself as listener,
 * then drives them with init/start/stop and finally shutdown.
 */
public interface TriggerInterface {

    /**
     * Receives the events and the state changes of a trigger module.
     */
    interface OnCodeTriggerEventListener {
        /**
         * A trigger was detected.
         */
        void onTriggerEvent(AbstractTrigger.CodeTriggerEvent event);

        /**
         * The trigger module changed its state.
         */
        void onTriggerStatus(TriggerStatus status);
    }

    /**
     * State of a trigger module, reported through OnCodeTriggerEventListener.onTriggerStatus.
     */
    enum TriggerStatus {
        STARTED,
        STOPPED,
        ERROR
    }

    /**
     * Thrown by init/start when the module cannot get a resource it needs
     * (microphone, native library, permission ...).
     */
    class ResourceInitException extends Exception {
        private static final long serialVersionUID = 1L;

        public ResourceInitException(String message) {
            super(message);
        }

        public ResourceInitException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    void setOnTriggerEventListener(OnCodeTriggerEventListener triggerEventListener);

    /**
     * Acquires the resources of the module.
     */
    void init(Object context) throws ResourceInitException;

    /**
     * Starts detecting triggers.
     */
    void start(Object context) throws ResourceInitException;

    /**
     * Stops detecting triggers; the module can be started again.
     */
    void stop(Object context);

    /**
     * Releases every resource; the module is not used afterwards.
     */
    void shutdown();

    void setParam(HashMap<String, String> params);

    HashMap<String, String> getParams();

    String getVersion();
}
