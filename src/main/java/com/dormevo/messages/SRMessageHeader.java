/*
 * Serializable message metadata holding device sequence, lifecycle id, user, program, session,
 * installation, trace, parent message, assigned identity and transmission info. Instances are
 * normally made by SRMessageHeaderBuilder, and no setters exist, so after construction the only
 * field that changes is userId, which getUserId fills in on first read. Equality and hashing cover
 * eight of the ten fields and leave out lifecycleId and userId, so two headers that differ only in
 * those compare equal.
 */
package com.dormevo.messages;

import com.dormevo.messages.payload.MessageId;
import com.dormevo.messages.payload.ProgramId;
import com.dormevo.messages.payload.TraceId;
import com.dormevo.messages.payload.UserId;

import java.io.Serializable;

public class SRMessageHeader implements Serializable {

    
    private DeviceSequence deviceSequence;
    private MessageLifecycleId lifecycleId;
    private UserId userId;
    private ProgramId programId;
    private String sessionId;

    private InstallationId installationId;
    private TraceId traceId;
    private MessageId parent;

    private AssignedIdentity assignedIdentity;
    private TransmissionInfo transmissionInfo;


    /**
     * Leaves every field null, and the getters then return null for all of them except getUserId.
     */
    public SRMessageHeader() {
    }
    /**
     * Stores each argument as given without checks, so any of them may be null.
     */
    public SRMessageHeader(DeviceSequence deviceSequence, MessageLifecycleId lifecycleId, UserId userId, ProgramId programId
            , String sessionId, InstallationId installationId, TraceId traceId, MessageId parent, AssignedIdentity assignedIdentity
            , TransmissionInfo transmissionInfo) {

        this.deviceSequence = deviceSequence;
        this.lifecycleId = lifecycleId;
        this.userId = userId;
        this.programId = programId;
        this.sessionId = sessionId;
        this.installationId = installationId;
        this.traceId = traceId;
        this.parent = parent;
        this.assignedIdentity = assignedIdentity;
        this.transmissionInfo = transmissionInfo;
    }

   

    public TransmissionInfo getTransmissionInfo() {
        return transmissionInfo;
    }

    public DeviceSequence getDeviceSequence() {
        return deviceSequence;
    }

    public MessageLifecycleId getLifecycleId() {
        return lifecycleId;
    }

    
    public AssignedIdentity getAssignedIdentity() {
        return assignedIdentity;
    }

    /**
     * A null userId is replaced by UserId.DEVICE_USER and written back to the field, so this
     * getter never returns null. Before this first call, toString still prints the field as null,
     * and the equals and hashCode methods below never read it.
     */
    public UserId getUserId() {

        if(userId ==null){
            userId = UserId.DEVICE_USER;
        }
        return userId;
    }

    public ProgramId getProgramId() {
        return programId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public InstallationId getInstallationId() {
        return installationId;
    }

    public TraceId getTraceId() {
        return traceId;
    }

    public MessageId getParent() {
        return parent;
    }

    /**
     * Compares the eight fields other than lifecycleId and userId, treating two nulls as equal;
     * for example, headers that differ only in userId are equal here.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SRMessageHeader)) return false;

        SRMessageHeader header = (SRMessageHeader) o;

        if (assignedIdentity != null ? !assignedIdentity.equals(header.assignedIdentity) : header.assignedIdentity != null)
            return false;
        if (installationId != null ? !installationId.equals(header.installationId) : header.installationId != null)
            return false;
        if (deviceSequence != null ? !deviceSequence.equals(header.deviceSequence) : header.deviceSequence != null)
            return false;
        if (parent != null ? !parent.equals(header.parent) : header.parent != null) return false;
        if (programId != null ? !programId.equals(header.programId) : header.programId != null) return false;
        if (sessionId != null ? !sessionId.equals(header.sessionId) : header.sessionId != null) return false;
        if (traceId != null ? !traceId.equals(header.traceId) : header.traceId != null) return false;
        if (transmissionInfo != null ? !transmissionInfo.equals(header.transmissionInfo) : header.transmissionInfo != null)
            return false;

        return true;
    }

    /**
     * Uses the same eight fields as equals in the usual 31-multiplier fold, with 0 for a null
     * field, so equal headers always get the same hash.
     */
    @Override
    public int hashCode() {
        int result = deviceSequence != null ? deviceSequence.hashCode() : 0;
        result = 31 * result + (programId != null ? programId.hashCode() : 0);
        result = 31 * result + (sessionId != null ? sessionId.hashCode() : 0);
        result = 31 * result + (installationId != null ? installationId.hashCode() : 0);
        result = 31 * result + (traceId != null ? traceId.hashCode() : 0);
        result = 31 * result + (parent != null ? parent.hashCode() : 0);
        result = 31 * result + (assignedIdentity != null ? assignedIdentity.hashCode() : 0);
        result = 31 * result + (transmissionInfo != null ? transmissionInfo.hashCode() : 0);
        return result;
    }

    /**
     * Reads the fields directly rather than through the getters, so a userId that getUserId has
     * not yet defaulted shows as null.
     */
    @Override
    public String toString() {
        return "Header{" +
                "deviceSequence=" + deviceSequence +
                ", lifecycleId=" + lifecycleId +
                ", userId=" + userId +
                ", programId=" + programId +
                ", sessionId=" + sessionId +
                ", installationId=" + installationId +
                ", traceId=" + traceId +
                ", parent=" + parent +
                ", assignedIdentity=" + assignedIdentity +
                ", transmissionInfo=" + transmissionInfo +
                '}';
    }

}
