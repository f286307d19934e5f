/*
 * Tracks meeting points in a map keyed by id, plus one pending meeting point that has no id yet.
 * asAttendee and asHost create or reuse entries through get. Native notifications come in through
 * handleConfig, handleControl, handleControlError, handleError and handleList. These look up the
 * target meeting point, update its data, status or lock, post events on rtcc.bus and send JSON
 * strings through rtcc.sendMeetingCallBack. The map, the pending field and mpList are shared
 * state, so most methods that touch them are synchronized on the module instance.
 */
package net.midanex.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.pratik.extensions.AnyExtensionsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.midanex.sdk.event.meetingpoint.ErrorEvent;
import net.midanex.sdk.event.meetingpoint.LockEvent;
import net.midanex.sdk.event.meetingpoint.RequestEvent;
import net.midanex.sdk.event.meetingpoint.StatusEvent;
import net.midanex.sdk.event.meetingpoint.UpdateEvent;
import net.midanex.sdk.internal.Constants;
import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.util.Input;
import net.midanex.sdk.util.OldLogger;

/**
 * {@link MeetingPoint} management layer.
 */
public class MeetingPointModule {

	private static final OldLogger log = OldLogger.get(OldLogger.Internal.MEETING_POINT);

	@NonNull
	private final Rtcc rtcc;
	/**
	 * Gathers uids across successive handleList calls until a list is complete. It is emptied only
	 * after the combined result has been sent.
	 */
	private List<String> mpList;

	@NonNull
	protected final HashMap<String, MeetingPoint> meetingPoints = new HashMap<>();
	/**
	 * The meeting point whose creation is in flight. handleConfig with param 1 moves it into the
	 * map, and handleError reports a create failure on it. remove and teardown clear it.
	 */
	protected MeetingPoint pendingMeetingPoint;

	public MeetingPointModule(@NonNull Rtcc rtcc) {
		this.rtcc = rtcc;
		this.mpList = new ArrayList<>();
	}

	/**
	 * Create or obtain existing {@link MeetingPoint} as an attendee.
	 *
	 * @param mpid the {@link MeetingPoint} identifier.
	 * @return the meeting point.
	 */
	@NonNull
	public MeetingPoint asAttendee(String mpid) {
		if (log.d()) log.d("asAttendee(%s)", mpid);
		// The id is checked here because get would otherwise store a meeting point under a null
		// key.
		if (mpid == null) throw RtccExceptions.newNullPointerException("[mpid] must not be null");
		// An existing entry keeps its identity but gets its isHost flag overwritten. For example,
		// asHost("a") followed by asAttendee("a") returns the same object with isHost false.
		return get(mpid, false);
	}

	/**
	 * Create or obtain existing {@link MeetingPoint} as a host.
	 *
	 * @param mpid the {@link MeetingPoint} identifier.
	 * @return the meeting point.
	 */
	@NonNull
	public MeetingPoint asHost(String mpid) {
		if (log.d()) log.d("asHost(%s)", mpid);
		if (mpid == null) throw RtccExceptions.newNullPointerException("[mpid] must not be null");
		return get(mpid, true);
	}

	// ------------------------------------------------------------------------

	/**
	 * Get the MeetingPoint with specified id, create one if none exists.
	 */
	@NonNull
	private synchronized MeetingPoint get(@NonNull String mpid, boolean isHost) {
		MeetingPoint meetingPoint = meetingPoints.get(mpid);
		if (meetingPoint == null) {
			// Only the first request for an id creates an object. Later requests for that id share
			// it, which lets native notifications find it by mpid.
			meetingPoint = new MeetingPoint(rtcc, MeetingPoint.Native.JNI, mpid, isHost);
			meetingPoints.put(mpid, meetingPoint);
		} else {
			meetingPoint.isHost = isHost;
		}
		return meetingPoint;
	}

	/**
	 * Handle MeetingPoint config event from notifications.
	 * Associate MeetingPoint data with its MPI UID and change status accordingly.
	 * A pending MeetingPoint in 'CREATING' status is registered and its details are requested;
	 * once the details arrive it changes to 'CREATED' status.
	 *
	 * @param param  the param integer
	 * @param object the data object, can be DataUrl or DataDetails
	 */
	public synchronized void handleConfig(final int param, final Object object) {
		if (object == null) return;
		final MeetingPoint.DataUrl url = object instanceof MeetingPoint.DataUrl ? (MeetingPoint.DataUrl) object : null;
		final MeetingPoint.DataDetails details = object instanceof MeetingPoint.DataDetails ? (MeetingPoint.DataDetails) object : null;
		// Param 1 always targets the pending meeting point, because a create reply carries data
		// for an object that is not yet in the map. Other params look up the target by the mpid in
		// whichever payload type arrived. Any other payload type yields null and is logged.
		MeetingPoint meetingPoint = param == 1 ? pendingMeetingPoint : (url != null ? meetingPoints.get(url.mpid) : (details != null ? meetingPoints.get(details.mpid) : null));
		if (meetingPoint == null) {
			log.e("MeetingPoint is [null]");
			return;
		}
		// Dispatches first on the current status and then on param. A combination that is not
		// handled breaks out to the log at the end; for example, param 2 while CREATING is only
		// logged.
		switch (meetingPoint.status()) {
			case CREATING: {
				switch (param) {
					case 1: {
						// The url payload is required to register the pending meeting point.
						// Without it, the pending object stays in place.
						if (url != null) {
							pendingMeetingPoint = null;
							// The meeting point is registered under its new id before details() is
							// called, so the param 5 reply, which is looked up by details.mpid,
							// finds it in the map.
							meetingPoints.put(url.mpid, meetingPoint);
							meetingPoint.handle(url);
							meetingPoint.details();
						} else log.e("Missing [data] to create MeetingPoint");
						return;
					}
					case 3: {
						meetingPoint.handle(url);
						return;
					}
					case 5: {
						// The arrival of details is what completes creation: the status moves from
						// CREATING to CREATED and a StatusEvent is posted.
						meetingPoint.handle(details);
						meetingPoint.updateStatus(MeetingPoint.Status.CREATED);
						rtcc.bus.post(new StatusEvent(meetingPoint, MeetingPoint.Status.CREATED));
						return;
					}
					default:
						break;
				}
				break;
			}
			case CREATED:
			case HOSTED:
			case STOPPED: {
				switch (param) {
					case 3: {
						meetingPoint.handle(url);
						return;
					}
					case 5: {
						// Once the meeting point is created, a new details payload changes no
						// status and is reported as an UpdateEvent.
						meetingPoint.handle(details);
						rtcc.bus.post(new UpdateEvent(meetingPoint));
						return;
					}
					case 2: {
						// Applies the new url data and then re-requests details. That reply comes
						// back as param 5 and produces an UpdateEvent.
						meetingPoint.handle(url);
						meetingPoint.details();
						return;
					}
					default:
						break;
				}
				break;
			}
			default:
				break;
		}
		log.i("Invalid [param] [%s] in status [%s]", Constants.MeetingPointConfig.valueOf(param), meetingPoint.status());
	}

	/**
	 * Handle MeetingPoint control event from notifications and report it to the application.
	 *
	 * @param param  the control param integer
	 * @param eparam the extra param integer
	 * @param object the data object, expected to be DataControl
	 */
	public synchronized void handleControl(int param, int eparam, Object object) {
		// Only DataControl payloads are handled; anything else is dropped silently.
		if (object == null || !(object instanceof MeetingPoint.DataControl)) return;
		MeetingPoint.DataControl control = (MeetingPoint.DataControl) object;
		MeetingPoint meetingPoint = meetingPoints.get(control.mpid);
		// anybody is true for any eparam except -1, while users is true only when eparam is 1. For
		// example, eparam 0 gives anybody true and users false.
		boolean anybody = (eparam != -1);
		boolean users = (eparam == 1);

		if (meetingPoint == null) {
			// For params 2, 3, 4 and 6 on an unknown id, a six-digits user's outbound call that is
			// still CREATING is ended. The meeting point is then created below. Param 7 creates
			// the meeting point without touching the call, and every other param is logged and
			// dropped.
			if (param == 2 || param == 3 || param == 4 || param == 6) {
				// an incoming MeetingPoint replaces a six digits call that is still being created
				Call incomingSSCall = rtcc.call().get();
				User user = rtcc.user();
				if (incomingSSCall != null && incomingSSCall.status() == Call.Status.CREATING && incomingSSCall.type() == Call.Type.CALL_OUTBOUND && user != null && user instanceof User.SixDigits) {
					log.i("Incoming MeetingPoint detected! It will replace the current sixdigits call");
					incomingSSCall.end();
				}
			} else if (param != 7) {
				log.e("MeetingPoint is [null]");
				return;
			}
			// The meeting point is built from the control data and registered under its own id(),
			// so later notifications with the same mpid reach it.
			meetingPoint = new MeetingPoint(rtcc, MeetingPoint.Native.JNI, control);
			meetingPoints.put(meetingPoint.id(), meetingPoint);
		}

		switch (param) {

			// MP host control
			case 1: {
				// Only param 1 changes status to HOSTED. Params 32 and 16 send just the hosted
				// callback, with mode "b" or "1" instead of "n".
				meetingPoint.updateStatus(MeetingPoint.Status.HOSTED);
				rtcc.bus.post(new StatusEvent(meetingPoint, MeetingPoint.Status.HOSTED));
				rtcc.sendMeetingCallBack("{\"status\":\"ok\",\"evt\":\"meetingpointhosted\",\"mode\":\"n\",\"mpi\":\"" + meetingPoint.id() + "\"}");
			}
			return;

			case 32: {
				rtcc.sendMeetingCallBack("{\"status\":\"ok\",\"evt\":\"meetingpointhosted\",\"mode\":\"b\",\"mpi\":\"" + meetingPoint.id() + "\"}");
			}
			return;

			case 16: {
				rtcc.sendMeetingCallBack("{\"status\":\"ok\",\"evt\":\"meetingpointhosted\",\"mode\":\"1\",\"mpi\":\"" + meetingPoint.id() + "\"}");
			}
			return;

			case 5: {
				// A stop returns a HOSTED meeting point to CREATED and leaves other statuses
				// unchanged. The event always reports STOPPED, whatever status the meeting point
				// ends in.
				if (meetingPoint.status() == MeetingPoint.Status.HOSTED) {
					meetingPoint.updateStatus(MeetingPoint.Status.CREATED);
				}
				rtcc.bus.post(new StatusEvent(meetingPoint, MeetingPoint.Status.STOPPED));
			}
			return;

			// MP attendee control
			case 48: {
				rtcc.sendMeetingCallBack("{\"status\":\"ok\",\"evt\":\"meetingpointattended\",\"request\":\"hosted\",\"mpi\":\"" + meetingPoint.id() + "\"}");
			}
			return;
			case 6: {
				rtcc.bus.post(new RequestEvent(meetingPoint, RequestEvent.Type.JOIN, control.uid, control.displayname));
				// A blank uid is reported as this client's own join request pending. Otherwise
				// another user is asking: anybody selects requesttoattend, and eparam -1 selects
				// notification.
				if (control.uid.isBlank())
					rtcc.sendMeetingCallBack("{\"status\":\"ok\",\"evt\":\"meetingpointattended\",\"request\":\"pending\",\"mpi\":\"" + meetingPoint.id() + "\"}");
				else {
					if (anybody)
						rtcc.sendMeetingCallBack("{\"status\":\"ok\",\"evt\":\"meetingpointrequested\",\"request\":\"requesttoattend\",\"mpi\":\"" + jsonEscape(meetingPoint.id()) + "\",\"uid\":\"" + jsonEscape(control.uid) + "\",\"dn\":\"" + jsonEscape(control.displayname) + "\"}");
					else
						rtcc.sendMeetingCallBack("{\"status\":\"ok\",\"evt\":\"meetingpointrequested\",\"request\":\"notification\",\"mpi\":\"" + jsonEscape(meetingPoint.id()) + "\",\"uid\":\"" + jsonEscape(control.uid) + "\",\"dn\":\"" + jsonEscape(control.displayname) + "\"}");
				}
			}
			return;
			case 3: {
				rtcc.bus.post(new RequestEvent(meetingPoint, RequestEvent.Type.DENY, control.uid, control.displayname));
				rtcc.sendMeetingCallBack("{\"status\":\"ok\",\"evt\":\"meetingpointattended\",\"request\":\"denied\",\"mpi\":\"" + meetingPoint.id() + "\"}");
			}
			return;

			case 2: {
				rtcc.bus.post(new RequestEvent(meetingPoint, RequestEvent.Type.ACCEPT, control.uid, control.displayname));
				rtcc.sendMeetingCallBack("{\"status\":\"ok\",\"evt\":\"meetingpointattended\",\"request\":\"accepted\",\"mpi\":\"" + meetingPoint.id() + "\"}");
			}
			return;
			case 7: {
				rtcc.bus.post(new RequestEvent(meetingPoint, RequestEvent.Type.INVITE, control.uid, control.displayname));
			}
			return;
			case 4: {
				rtcc.bus.post(new RequestEvent(meetingPoint, RequestEvent.Type.CANCEL, control.uid, control.displayname));
				// This mirrors the join case. A blank uid is this client's own cancel; otherwise
				// users (eparam 1) selects requestcancelled and any other eparam selects
				// notificationcancelled.
				if (control.uid.isBlank())
					rtcc.sendMeetingCallBack("{\"status\":\"ok\",\"evt\":\"meetingpointattended\",\"action\":\"cancel\",\"mpi\":\"" + meetingPoint.id() + "\"}");
				else {
					if (users)
						rtcc.sendMeetingCallBack("{\"status\":\"ok\",\"evt\":\"meetingpointrequested\",\"request\":\"requestcancelled\",\"mpi\":\"" + jsonEscape(meetingPoint.id()) + "\",\"uid\":\"" + jsonEscape(control.uid) + "\",\"dn\":\"" + jsonEscape(control.displayname) + "\"}");
					else
						rtcc.sendMeetingCallBack("{\"status\":\"ok\",\"evt\":\"meetingpointrequested\",\"request\":\"notificationcancelled\",\"mpi\":\"" + jsonEscape(meetingPoint.id()) + "\",\"uid\":\"" + jsonEscape(control.uid) + "\",\"dn\":\"" + jsonEscape(control.displayname) + "\"}");
				}
			}
			return;
			case 8:
			case 9:
			case 10: {
				// MeetingPoint lock or unlock
				meetingPoint.updateLock(param);
				rtcc.bus.post(new LockEvent(meetingPoint, meetingPoint.lock()));
			}
			return;
		}
		// Reached for any param without a case, for example a new control code that the switch
		// does not list.
		log.i("Invalid [param] [%s] in status [%s]", Constants.MeetingPointControl.valueOf(param), meetingPoint.status());
	}

	/**
	 * Turns a failed control command into a "ko" callback. cmdParam 1, 16 and 32 report on
	 * meetingpointhosted, while 2, 3 and 4 report on meetingpointcontrolled with action set to
	 * requestedParam & cmdParam. For example, 6 & 2 gives 2. Any other cmdParam sends nothing.
	 */
	public void handleControlError(int requestedParam, int cmdParam, String mpid, String message) {
		switch (cmdParam) {
			case 1: {
				rtcc.sendMeetingCallBack("{\"status\":\"ko\",\"evt\":\"meetingpointhosted\",\"error\":\"" + jsonEscape(message) + "\",\"mpi\":\"" + jsonEscape(mpid) + "\"}");
			}
			return;
			case 2: {
				rtcc.sendMeetingCallBack("{\"status\":\"ko\",\"evt\":\"meetingpointcontrolled\",\"action\":\"" + (requestedParam & cmdParam) + "\",\"mpi\":\"" + jsonEscape(mpid) + "\",\"error\": \"" + jsonEscape(message) + "\"}");
			}
			return;
			case 3: {
				rtcc.sendMeetingCallBack("{\"status\":\"ko\",\"evt\":\"meetingpointcontrolled\",\"action\":\"" + (requestedParam & cmdParam) + "\",\"mpi\":\"" + jsonEscape(mpid) + "\",\"error\": \"" + jsonEscape(message) + "\"}");
			}
			return;
			case 4: {
				rtcc.sendMeetingCallBack("{\"status\":\"ko\",\"evt\":\"meetingpointcontrolled\",\"action\":\"" + (requestedParam & cmdParam) + "\",\"mpi\":\"" + jsonEscape(mpid) + "\",\"error\": \"" + jsonEscape(message) + "\"}");
			}
			return;
			case 16: {
				rtcc.sendMeetingCallBack("{\"status\":\"ko\",\"evt\":\"meetingpointhosted\",\"error\":\"" + jsonEscape(message) + "\",\"mpi\":\"" + jsonEscape(mpid) + "\"}");
			}
			return;
			case 32: {
				rtcc.sendMeetingCallBack("{\"status\":\"ko\",\"evt\":\"meetingpointhosted\",\"error\":\"" + jsonEscape(message) + "\",\"mpi\":\"" + jsonEscape(mpid) + "\"}");
			}
			return;
			default:
				break;
		}
	}

	/**
	 * Handle MeetingPoint error from notifications.
	 * Only create requests do not return a MeetingPoint id, therefore an error for an
	 * unknown MeetingPoint is reported on the pending MeetingPoint, if any.
	 *
	 * @param requestedParam the requested param integer
	 * @param callbackParam  the callback param integer
	 * @param mpid           the meeting point identifier
	 * @param message        the error message
	 */
	public synchronized void handleError(int requestedParam, int callbackParam, String mpid, @Nullable String message) {
		MeetingPoint meetingPoint = meetingPoints.get(mpid);
		// An unknown id is attributed to the pending create, because only create requests lack an
		// id. Clearing pending stops a later unrelated error from being blamed on it.
		if (meetingPoint == null) {
			if (pendingMeetingPoint != null) {
				rtcc.bus.post(new ErrorEvent(pendingMeetingPoint, ErrorEvent.Action.CREATE, message));
				pendingMeetingPoint = null;
			} else {
				log.e("Error: but unknown MeetingPoint mpid=%s cmd=%x action=%x message=%s", mpid, requestedParam, callbackParam, message);
			}
			return;
		}
		rtcc.bus.post(new ErrorEvent(meetingPoint, findCorrespondingError(requestedParam, callbackParam), message));
	}

	/**
	 * The action codes mirror the params handled in handleConfig and handleControl. For example,
	 * CONTROL with 8, 9 or 10 maps to LOCK, matching the lock case. Any unlisted combination
	 * yields UNKNOWN.
	 */
	private static ErrorEvent.Action findCorrespondingError(int cmd, int action) {
		if (cmd == Constants.MeetingPointEvent.CONFIG) {
			if (action == 1) {
				return ErrorEvent.Action.CREATE;
			} else if (action == 5) {
				return ErrorEvent.Action.DETAILS;
			} else if (action == 2) {
				return ErrorEvent.Action.UPDATE;
			} else if (action == 4) {
				return ErrorEvent.Action.DELETE;
			} else {
				return ErrorEvent.Action.UNKNOWN;
			}
		} else if (cmd == Constants.MeetingPointEvent.CONTROL) {
			if (action == 1) {
				return ErrorEvent.Action.HOST;
			} else if (action == 8 | action == 9 | action == 10) {
				return ErrorEvent.Action.LOCK;
			} else if (action == 6) {
				return ErrorEvent.Action.JOIN;
			} else if (action == 3) {
				return ErrorEvent.Action.DENY;
			} else if (action == 2) {
				return ErrorEvent.Action.ACCEPT;
			} else if (action == 5) {
				return ErrorEvent.Action.STOP;
			} else if (action == 4) {
				return ErrorEvent.Action.CANCEL;
			} else if (action == 7) {
				return ErrorEvent.Action.INVITE;
			} else {
				return ErrorEvent.Action.UNKNOWN;
			}
		} else {
			return ErrorEvent.Action.UNKNOWN;
		}
	}

	public synchronized void handleList(int index, int total, Object object) {

		if (!(object instanceof MeetingPoint.DataControl)) return;
		MeetingPoint.DataControl control = (MeetingPoint.DataControl) object;
		// The looked-up meeting point is not used; the reply is built from control.mpid alone.
		MeetingPoint meetingPoint = meetingPoints.get(control.mpid);

		// entries arrive one by one; collect them and send a single combined result
		if (index > 0) {
			mpList.add(control.uid);
		}

		// The list is sent when index is 0 or when index equals total + 1. For example, with total
		// 2, indexes 1 and 2 only accumulate, and index 3 adds its uid and sends all three.
		if (index == 0 || total == (index - 1)) { // only at the end of the list, send the result back to apps
			rtcc.sendMeetingCallBack("{\"evt\": \"mpilist\", \"mpi\": \"" + jsonEscape(control.mpid) + "\",\"uids\": " + AnyExtensionsKt.toJson(mpList,false,false)+"}");
			mpList.clear();
		}
	}

	/**
	 * Makes a value safe to splice between quotes in the hand-built JSON callbacks. String.valueOf
	 * turns null into the text null, so a null message still produces valid JSON.
	 */
	static String jsonEscape(String value) {
		String s = String.valueOf(value);
		// The extra 16 chars leave room for a few escape sequences before the builder has to grow.
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				case '\b': sb.append("\\b"); break;
				case '\f': sb.append("\\f"); break;
				default:
					if (c < 0x20 || c == '\u2028' || c == '\u2029') {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
			}
		}
		return sb.toString();
	}

	/**
	 * Remove specific {@link MeetingPoint} from the map.
	 *
	 * @param mpid the {@link MeetingPoint} identifier.
	 */
	public synchronized void remove(String mpid) {
		if (log.d()) log.d("remove(%s)", mpid);
		// Besides rejecting null, the id must match the Input.MPID format. Otherwise an
		// IllegalArgumentException naming the expected format is thrown.
		if (mpid == null) throw RtccExceptions.newNullPointerException("[mpid] must not be null");
		else if (!Input.MPID.isValid(mpid))
			throw RtccExceptions.newIllegalArgumentException(String.format("[mpid] must be [%s] but is [%s]", Input.MPID, mpid));

		meetingPoints.remove(mpid);
		// Calling equals on the non-null mpid means a pending meeting point whose id is null
		// simply does not match.
		if (pendingMeetingPoint != null && mpid.equals(pendingMeetingPoint.id())) {
			pendingMeetingPoint = null;
		}
	}

	/**
	 * Remove all {@link MeetingPoint} objects from the map.
	 */
	public synchronized void teardown() {
		// Clears every tracked meeting point and the pending one together, so later notifications
		// for old ids find nothing and are logged or recreated by handleControl.
		meetingPoints.clear();
		pendingMeetingPoint = null;
	}

	/**
	 * Returns null when no create is in flight or once handleConfig, handleError, remove or
	 * teardown has cleared it.
	 */
	@Nullable
	public MeetingPoint pending() {
		return pendingMeetingPoint;
	}

	@NonNull
	public Rtcc rtcc() {
		return rtcc;
	}

}
