/*
 * Stores one InterfaceReassign callback passed to setCallBack; the interface declares no methods.
 */
package modules.bean;

public class ReassignReminder {
    InterfaceReassign interfaceReassign;

    public interface InterfaceReassign{}

    public void setCallBack(InterfaceReassign interfaceReassign) {
        this.interfaceReassign = interfaceReassign;
    }
}
