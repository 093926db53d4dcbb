// Stand-in for the policy SDK's callback (relocated to package "policy"), written from this project's callers.
package policy;

public interface PolicyCallback {
    void onAccept();

    void onDecline();
}
