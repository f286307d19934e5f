/*
 * Mutable, chainable call settings: each setter stores one value and returns the same Config, and
 * each getter reads it back. For the HOST role, appId, environment, hap, reportChatContent and
 * deadPartyTimeout come from the agent held by Universal.agent() whenever one is present, and the
 * stored values are ignored. caseReportId and reference likewise prefer the GuestReady message and
 * the Code when those are set. Setting the uri also parses it and overwrites hash, pin, uid and
 * invitation, so the order of setter calls matters.
 */
package com.lanmezo.universal.model;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.httpclient.AuthorizationToken;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.Agent;
import com.lanmezo.universal.agent.Code;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.fcm.messages.GuestReady;

/**
 * Holds information required when initiating a call.
 */
public class Config {
    /**
     * Used whenever the resolved dead-party timeout is zero or negative, including when it was
     * never set, since the int field starts at 0.
     */
    private static final int DEFAULT_DEAD_PARTY_TIMEOUT = 60;
    /**
     * Defaults to GUEST, so agent-derived values are only used after role(HOST) is called.
     */
    @NonNull private Session.Role role = Session.Role.GUEST;
    @NonNull private Uri uri;
    @Nullable private String calleeId;
    @Nullable private Code code;
    @Nullable private String hash;
    @Nullable private String pin;
    @Nullable private String invitation;
    @Nullable private String uid;
    @NonNull private Environment environment = Environment.PROD;
    @Nullable private String appId;
    @Nullable private String mpi;
    private String displayName;
    private String displayNameMode;
    @Nullable private String callNotStartedUrl;
    private boolean ignoreConsent;
    @Nullable private String suffix;
    @Nullable private String urlAnnotation;
    @Nullable private String caseReportId;
    @Nullable private String reference;
    @Nullable private GuestReady guestReady;
    private Long acdMask;
    private Long acdValue;
    /**
     * Public and not set by any method here; callers assign it directly.
     */
    public @NonNull AuthorizationToken authorizationToken;
    @Nullable private String hap;
    private Boolean reportChatContent;
    /**
     * Stays 0 until deadPartyTimeout(int) is called; the getter maps 0 to the default.
     */
    private int deadPartyTimeout;

    public long acdMask() {
        return acdMask;
    }

    public long acdValue() {
        return acdValue;
    }

    @Nullable
    public String appId() {
        // The agent is looked up on each call, so the result follows whichever agent Universal
        // holds at that moment.
        Agent agent = agentIfRoleIsHost();
        if (agent != null) {
            return agent.appId();
        } else {
            return appId;
        }
    }

    @Nullable
    public String callNotStartedUrl() {
        return callNotStartedUrl;
    }

    @Nullable
    public String calleeId() {
        return calleeId;
    }

    @Nullable
    public String caseReportId() {
        // A stored GuestReady message wins over the caseReportId set directly; with both set, the
        // message's id is returned.
        GuestReady guestReady = guestReady();
        if (guestReady != null) {
            return guestReady.caseReportId();
        } else {
            return caseReportId;
        }
    }

    @Nullable
    public Code code() {
        return code;
    }

    @Nullable
    private Agent agentIfRoleIsHost() {
        if (role == Session.Role.HOST) {
            return Universal.agent().get();
        }
        return null;
    }

    /**
     * Stores the raw value; replacing zero or negative values with the default happens only when
     * the getter reads it.
     */
    @NonNull
    public Config deadPartyTimeout(int deadPartyTimeout) {
        this.deadPartyTimeout = deadPartyTimeout;
        return this;
    }

    @Nullable
    public String displayName() {
        return displayName;
    }

    @Nullable
    public String displayNameMode() {
        return displayNameMode;
    }

    @NonNull
    public Environment environment() {
        Agent agent = agentIfRoleIsHost();
        if (agent != null) {
            return agent.environment();
        } else {
            return environment;
        }
    }

    @Nullable
    public GuestReady guestReady() {
        return guestReady;
    }

    @Nullable
    public String hap() {
        Agent agent = agentIfRoleIsHost();
        if (agent != null) {
            return agent.hap();
        } else {
            return hap;
        }
    }

    @Nullable
    public String hash() {
        return hash;
    }

    public boolean ignoreConsent() {
        return ignoreConsent;
    }

    @Nullable
    public String invitation() {
        return invitation;
    }

    @Nullable
    public String mpi() {
        return mpi;
    }

    @Nullable
    public String pin() {
        return pin;
    }

    @Nullable
    public String reference() {
        // The Code's reference takes precedence over one set with reference(String), even when the
        // Code's own reference is null.
        Code code = code();
        if (code != null) {
            return code.reference();
        } else {
            return this.reference;
        }
    }

    public Boolean reportChatContent() {
        Agent agent = agentIfRoleIsHost();
        if (agent != null) {
            // For a host with an agent, the agent's chat transcript setting decides, not the
            // stored flag.
            return agent.chatTranscript();
        } else {
            return reportChatContent;
        }
    }

    @NonNull
    public Session.Role role() {
        return role;
    }

    @Nullable
    public String suffix() {
        return suffix;
    }

    @Nullable
    public String uid() {
        return uid;
    }

    @NonNull
    public Uri uri() {
        return uri;
    }

    @Nullable
    public String urlAnnotation() {
        return urlAnnotation;
    }

    @Nullable
    public Config acdMask(Long mask) {
        this.acdMask = mask;
        return this;
    }

    @Nullable
    public Config acdValue(Long value) {
        this.acdValue = value;
        return this;
    }

    @NonNull
    public Config callNotStartedUrl(@Nullable String callNotStartedUrl) {
        this.callNotStartedUrl = callNotStartedUrl;
        return this;
    }

    @NonNull
    public Config calleeId(@Nullable String calleeId) {
        this.calleeId = calleeId;
        return this;
    }

    @NonNull
    public Config code(@Nullable Code code) {
        this.code = code;
        return this;
    }

    /**
     * Resolves the timeout from the agent for a host, else from this Config, then replaces any
     * value of zero or below with 60: unset gives 0 and returns 60, -5 returns 60, and 30 returns
     * 30.
     */
    public int deadPartyTimeout() {
        Agent agent = agentIfRoleIsHost();
        int timeout;
        if (agent != null) {
            timeout = agent.deadPartyTimeout();
        } else {
            timeout = this.deadPartyTimeout;
        }
        return timeout <= 0 ? DEFAULT_DEAD_PARTY_TIMEOUT : timeout;
    }

    @NonNull
    public Config displayName(@Nullable String displayName) {
        this.displayName = displayName;
        return this;
    }

    @NonNull
    public Config displayNameMode(@Nullable String displayNameMode) {
        this.displayNameMode = displayNameMode;
        return this;
    }

    @NonNull
    public Config guestReady(@Nullable GuestReady guestReady) {
        this.guestReady = guestReady;
        return this;
    }

    @NonNull
    public Config hash(@Nullable String hash) {
        this.hash = hash;
        return this;
    }

    @NonNull
    public Config ignoreConsent(boolean ignoreConsent) {
        this.ignoreConsent = ignoreConsent;
        return this;
    }

    @NonNull
    public Config invitation(@Nullable String invitation) {
        this.invitation = invitation;
        return this;
    }

    @NonNull
    public Config mpi(@Nullable String mpi) {
        this.mpi = mpi;
        return this;
    }

    @NonNull
    public Config pin(@Nullable String pin) {
        this.pin = pin;
        return this;
    }

    @NonNull
    public Config role(@NonNull Session.Role role) {
        this.role = role;
        return this;
    }

    @NonNull
    public Config suffix(@Nullable String suffix) {
        this.suffix = suffix;
        return this;
    }

    @NonNull
    public Config uid(@Nullable String uid) {
        this.uid = uid;
        return this;
    }

    /**
     * Besides storing the uri, parses it with UrlParser and overwrites hash, pin, uid and
     * invitation with its results, discarding values set earlier; call the individual setters
     * afterwards to override parsed values.
     */
    @NonNull
    public Config uri(Uri uri) {
        this.uri = uri;
        UrlParser parser = new UrlParser(uri);
        this.hash = parser.getHash();
        this.pin = parser.getPin();
        this.uid = parser.getUid();
        this.invitation = parser.getInvitation();
        return this;
    }

    @NonNull
    public Config urlAnnotation(@Nullable String urlAnnotation) {
        this.urlAnnotation = urlAnnotation;
        return this;
    }

    @NonNull
    public Config caseReportId(@Nullable String caseReportId) {
        this.caseReportId = caseReportId;
        return this;
    }

    public Config reference(@Nullable String reference) {
        this.reference = reference;
        return this;
    }

    @NonNull
    public Config appId(@Nullable String appId) {
        this.appId = appId;
        return this;
    }

    /**
     * The stored environment only applies when no host agent is present, since environment()
     * checks the agent first.
     */
    @NonNull
    public Config environment(@NonNull Environment environment) {
        this.environment = environment;
        return this;
    }

    @NonNull
    public Config hap(@Nullable String hap) {
        this.hap = hap;
        return this;
    }

    @NonNull
    public Config reportChatContent(Boolean reportChatContent) {
        this.reportChatContent = reportChatContent;
        return this;
    }
}
