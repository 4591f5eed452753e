/*
 * Fluent, mutable builder for SRMessageHeader that holds one value per header field and passes
 * them all to its constructor in build. Callers either set fields one at a time or start from an
 * existing header with withCopy and then override single fields. Every setter returns this, so
 * calls chain, and unset fields reach the header as null.
 */
package com.dormevo.messages;

import com.dormevo.messages.payload.MessageId;
import com.dormevo.messages.payload.ProgramId;
import com.dormevo.messages.payload.TraceId;
import com.dormevo.messages.payload.UserId;

public class SRMessageHeaderBuilder {

    private DeviceSequence deviceSequence;
    private MessageLifecycleId lifecycleId;
    private UserId userId;
    private TraceId traceId;
    private ProgramId programId;
    private String sessionId;
    private InstallationId installationId;
    private MessageId parent;
    private AssignedIdentity assignedIdentity;
    private TransmissionInfo transmissionInfo;


    public SRMessageHeaderBuilder withSequence(DeviceSequence sequence){
        this.deviceSequence = sequence;
        return this;
    }

    public SRMessageHeaderBuilder withTraceId(TraceId traceId) {
        this.traceId = traceId;
        return this;
    }
    /**
     * Fills traceId only if it is still null, so after withCopy it has no effect unless the copied
     * header had no trace id.
     */
    public SRMessageHeaderBuilder withTraceIdIfNull(TraceId traceId) {
        if(this.traceId == null){
            this.traceId = traceId;
        }

        return this;
    }

    public SRMessageHeaderBuilder withLifecycleId(MessageLifecycleId messageLifecycleId) {
       this.lifecycleId = messageLifecycleId;
       return this;
    }

    public SRMessageHeaderBuilder withUserId(UserId userId) {
        this.userId = userId;
        return this;
    }

    public SRMessageHeaderBuilder withProgramId(ProgramId programId) {
        this.programId = programId;
        return this;
    }

    public SRMessageHeaderBuilder withSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public SRMessageHeaderBuilder withInstallationId(InstallationId installationId) {
        this.installationId = installationId;
        return this;
    }


    public SRMessageHeaderBuilder withParent(MessageId parent) {
        this.parent = parent;
        return this;
    }

    /**
     * A null header leaves the builder as it is. Otherwise all ten fields are overwritten,
     * including ones set earlier. The user id is read through getUserId, so a null becomes
     * UserId.DEVICE_USER in both the builder and the source header.
     */
    public SRMessageHeaderBuilder withCopy(SRMessageHeader header) {

        if(header != null) {
            return withInstallationId(header.getInstallationId())
                    .withAssignedIdentity(header.getAssignedIdentity())
                    .withParent(header.getParent())
                    .withUserId(header.getUserId())
                    .withProgramId(header.getProgramId())
                    .withSessionId(header.getSessionId())
                    .withSequence(header.getDeviceSequence())
                    .withTraceId(header.getTraceId())
                    .withLifecycleId(header.getLifecycleId())
                    .withTransmissionInfo(header.getTransmissionInfo());
        }
        return this;
    }

    public SRMessageHeaderBuilder withAssignedIdentity(AssignedIdentity assignedIdentity) {
        this.assignedIdentity = assignedIdentity;
        return this;
    }

    public SRMessageHeaderBuilder withTransmissionInfo(TransmissionInfo transmissionInfo) {
        this.transmissionInfo = transmissionInfo;
        return this;
    }


    /**
     * Each call creates a new header from the current fields, so one builder can produce several
     * headers and later setter calls do not affect headers already built.
     */
    public SRMessageHeader build(){

        return new SRMessageHeader(deviceSequence, lifecycleId, userId, programId, sessionId, installationId, traceId, parent,assignedIdentity, transmissionInfo);
    }


}
