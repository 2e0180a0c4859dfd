// Stand-in for the push service's PushClientsManager: a client's login info and its binding state, with listeners told of each change.
package com.xiaomi.push.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushClientsManager {

    public enum ClientStatus {
        unbind, binding, binded
    }

    public static class ClientLoginInfo {

        public interface ClientStatusListener {
            void onChange(ClientStatus oldState, ClientStatus newState, int reason);
        }

        public String userId;
        public String channelId;
        private ClientStatus status = ClientStatus.unbind;
        // a copy is iterated, so a listener may remove itself while told
        private final List<ClientStatusListener> listeners = new CopyOnWriteArrayList<>();

        public void addListener(ClientStatusListener listener) {
            listeners.add(listener);
        }

        public void removeListener(ClientStatusListener listener) {
            listeners.remove(listener);
        }

        // Moves the client to a new state with its reason code.
        public void setStatus(ClientStatus newState, int reason) {
            ClientStatus old = status;
            status = newState;
            for (ClientStatusListener l : listeners) {
                l.onChange(old, newState, reason);
            }
        }
    }
}
