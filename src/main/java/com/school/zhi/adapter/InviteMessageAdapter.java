/*
 * Builds each row of a list of contact and group invitation notices, showing the sender, the
 * reason text, an optional group name and agree/refuse buttons whose look depends on the notice's
 * status. getView binds a row and, for pending notices, wires the two buttons to acceptInvitation
 * and refuseInvitation. Accepting is handed to an OnAcceptListener, which receives the shared
 * InviteMessageManager and the message. Refusing calls the chat SDK's decline method on a
 * background thread, stores the REFUSED status through the same manager, then updates the buttons
 * on the UI thread. The context must be an Activity, because both actions cast it to post work to
 * the UI thread.
 */
package com.school.zhi.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.school.zhi.R;
import com.school.zhi.db.InviteMessageManager;
import com.school.zhi.domain.InviteMessage;
import com.school.zhi.domain.InviteMessage.InviteMesageStatus;

import java.util.List;

public class InviteMessageAdapter extends ArrayAdapter<InviteMessage> {

	/**
	 * Kept because the action methods need it both for resources and, cast to Activity, for
	 * runOnUiThread.
	 */
	private Context context;
	/**
	 * One manager per adapter; refuseInvitation writes through it, and acceptInvitation hands it
	 * to the listener so both actions persist to the same store.
	 */
	private InviteMessageManager dao;
	/**
	 * acceptInvitation calls this without a null check, so setListener has to run before a user
	 * can tap agree.
	 */
	OnAcceptListener listener;

	public InviteMessageAdapter(Context context, int textViewResourceId, List<InviteMessage> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		// Built from the same context passed to the ArrayAdapter, so it lives as long as the
		// adapter.
		dao = new InviteMessageManager(context);
	}

	public void setListener(OnAcceptListener listener) {
		this.listener = listener;
	}

	/**
	 * 接受
	 * 
	 * @param agree
	 * @param userState
	 * @param message
	 */
	private void acceptInvitation(final Button agree, final Button userState, final InviteMessage message) {
		// Both strings are read on the calling thread before the worker starts, so the runnables
		// only close over final values.
		final String agreedText = context.getResources().getString(R.string.Has_agreed_to);
		final String failText = context.getResources().getString(R.string.Agree_with_failure);
		new Thread(new Runnable() {
			public void run() {
				try {
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The actual acceptance and any database update are up to the
							// listener; this adapter only changes the row's buttons afterwards.
							listener.onAccepted(dao, message);
							// The agree button becomes a flat, disabled "agreed" label and the
							// refuse button is hidden, so the row cannot be acted on twice.
							agree.setText(agreedText);
							agree.setBackgroundDrawable(null);
							agree.setEnabled(false);
							userState.setVisibility(View.INVISIBLE);

						}
					});
				} catch (final Exception e) {
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {

							// The failure text is followed directly by the exception message.
							Toast.makeText(context, failText + e.getMessage(), Toast.LENGTH_LONG).show();

						}
					});
				}

			}
		}).start();

	}

	/**
	 * 拒绝按钮
	 * 
	 * @param agree
	 * @param userState
	 * @param message
	 */
	private void refuseInvitation(final Button agree, final Button userState, final InviteMessage message) {
		// The dialog is shown on the calling thread and cannot be dismissed by touching outside
		// it, so it stays up until the worker dismisses it on success or failure.
		final ProgressDialog pd = new ProgressDialog(context);
		String refusingText = context.getResources().getString(R.string.Are_refuse_with);
		final String refusedText = context.getResources().getString(R.string.Has_refused_to);
		final String failText = context.getResources().getString(R.string.Refuse_with_failure);
		pd.setMessage(refusingText);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					// The decline call is chosen from the status the notice has before it changes:
					// a friend request, an application to join a group, or an invitation to a
					// group, each with an empty reason.
					if (message.getStatus() == InviteMesageStatus.BEINVITEED) {

						EMClient.getInstance().contactManager().declineInvitation(message.getFrom());
					} else if (message.getStatus() == InviteMesageStatus.BEAPPLYED) {
						EMClient.getInstance().groupManager().declineApplication(message.getFrom(), message.getGroupId(), "");
					} else if (message.getStatus() == InviteMesageStatus.GROUPINVITATION) {
						// 拒绝群邀请
						EMClient.getInstance().groupManager().declineInvitation(message.getGroupId(), message.getGroupInviter(), "");
					}
					// The status is stored as its enum ordinal in the "status" column, so
					// reordering InviteMesageStatus would change what stored rows mean.
					message.setStatus(InviteMesageStatus.REFUSED);
					ContentValues values = new ContentValues();
					values.put("status", message.getStatus().ordinal());
					dao.updateInviteMessage(message.getId(), values);
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							// This mirrors the accept path: the refuse button becomes a disabled
							// "refused" label and agree is hidden.
							pd.dismiss();
							userState.setText(refusedText);
							userState.setBackgroundDrawable(null);
							userState.setEnabled(false);
							agree.setVisibility(View.INVISIBLE);
						}
					});
				} catch (final Exception e) {
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							// The dialog is dismissed on the failure path too, so it is never left
							// on screen.
							pd.dismiss();
							Toast.makeText(context, failText + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});

				}
			}
		}).start();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are looked up once per inflated row and cached in the tag; recycled rows reuse the
		// holder, so every branch below has to reset what an earlier notice may have changed.
		final InviteViewHolder holder;
		if (convertView == null) {
			holder = new InviteViewHolder();
			convertView = View.inflate(context, R.layout.em_row_invite_msg, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.agree = (Button) convertView.findViewById(R.id.agree);
			holder.userState = (Button) convertView.findViewById(R.id.user_state);
			holder.groupLayout = (LinearLayout) convertView.findViewById(R.id.ll_group);
			holder.groupName = (TextView) convertView.findViewById(R.id.tv_groupName);
			convertView.setTag(holder);
		} else {
			holder = (InviteViewHolder) convertView.getTag();
		}
		String hasAgreedYourFriend = context.getResources().getString(R.string.Has_agreed_to_your_friend_request);
		String agreeText = context.getResources().getString(R.string.agree);
		String requestAddFriend = context.getResources().getString(R.string.Request_to_add_you_as_a_friend);
		String applyGroup = context.getResources().getString(R.string.Apply_to_the_group_of);
		String hasAgreed = context.getResources().getString(R.string.Has_agreed_to);
		String hasRefused = context.getResources().getString(R.string.Has_refused_to);
		String refuseText = context.getResources().getString(R.string.refuse);
		String inviteJoinGroup = context.getResources().getString(R.string.invite_join_group);

		String acceptJoinGroup = context.getResources().getString(R.string.accept_join_group);
		String refuseJoinGroup = context.getResources().getString(R.string.refuse_join_group);
		// The strings above are read on each bind; the getItem result can be null, in which case
		// the recycled row is returned unchanged.
		final InviteMessage message = getItem(position);
		if (message != null) {
			// Hidden by default and shown again only for pending statuses, so a recycled row never
			// keeps a stale agree button.
			holder.agree.setVisibility(View.INVISIBLE);
			// The group strip appears only when the notice carries a group id; contact notices
			// collapse it with GONE.
			if(message.getGroupId() != null){
				holder.groupLayout.setVisibility(View.VISIBLE);
				holder.groupName.setText(message.getGroupName());
			}else{
				holder.groupLayout.setVisibility(View.GONE);
			}
			// The reason is the default text; later branches replace it for agreed notices or when
			// the reason is missing.
			holder.message.setText(message.getReason());
			// 显示申请人
			holder.name.setText(message.getFrom());

			if (message.getStatus() == InviteMesageStatus.BEAGREED) {
				holder.userState.setVisibility(View.INVISIBLE);
				holder.message.setText(hasAgreedYourFriend);
			} else {
				// A recycled row may have hidden the state button for an agreed notice.
				holder.userState.setVisibility(View.VISIBLE);
				// Pending notices reset both buttons to enabled, default background and default
				// labels, undoing any earlier accept or refuse on a recycled row.
				if (message.getStatus() == InviteMesageStatus.BEINVITEED || message.getStatus() == InviteMesageStatus.BEAPPLYED
						|| message.getStatus() == InviteMesageStatus.GROUPINVITATION) {
					holder.agree.setVisibility(View.VISIBLE);
					holder.agree.setEnabled(true);
					holder.agree.setBackgroundResource(android.R.drawable.btn_default);
					holder.agree.setText(agreeText);
					holder.userState.setVisibility(View.VISIBLE);
					holder.userState.setEnabled(true);
					holder.userState.setBackgroundResource(android.R.drawable.btn_default);
					holder.userState.setText(refuseText);
					if (message.getStatus() == InviteMesageStatus.BEINVITEED) {
						// Friend requests fall back only when the reason is null, while the group
						// cases below also treat an empty string as missing.
						if (message.getReason() == null) {
							// 如果没有验证消息，显示默认验证消息
							holder.message.setText(requestAddFriend);
						}
					} else if (message.getStatus() == InviteMesageStatus.BEAPPLYED) { // 别人申请入群
						if (TextUtils.isEmpty(message.getReason())) {
							holder.message.setText(applyGroup + message.getGroupName());
						}
					} else { // 被邀请
						if (TextUtils.isEmpty(message.getReason())) {
							holder.message.setText(inviteJoinGroup + message.getGroupName());
						}
					}
					// New listeners are set on every bind so the captured message matches the
					// notice shown in this row.
					holder.agree.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							acceptInvitation(holder.agree, holder.userState, message);
						}
					});

					holder.userState.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							refuseInvitation(holder.agree, holder.userState, message);
						}
					});

				} else if (message.getStatus() == InviteMesageStatus.AGREED) {
					// Final states turn the refuse button into a disabled gray label; the agree
					// button stays hidden from the reset above.
					holder.userState.setText(hasAgreed);
					holder.userState.setBackgroundDrawable(null);
					holder.userState.setEnabled(false);
					holder.userState.setTextColor(context.getResources().getColor(R.color.gray_normal));

				} else if (message.getStatus() == InviteMesageStatus.REFUSED) {
					holder.userState.setText(hasRefused);
					holder.userState.setBackgroundDrawable(null);
					holder.userState.setEnabled(false);
					holder.userState.setTextColor(context.getResources().getColor(R.color.gray_normal));

				} else if (message.getStatus() == InviteMesageStatus.GROUPINVITATION_ACCEPTED) {
					// For group outcomes the label is built as inviter + fixed text + group name.
					holder.userState.setText(message.getGroupInviter() + acceptJoinGroup + message.getGroupName());
					holder.userState.setBackgroundDrawable(null);
					holder.userState.setEnabled(false);
					holder.userState.setTextColor(context.getResources().getColor(R.color.gray_normal));
				} else if (message.getStatus() == InviteMesageStatus.GROUPINVITATION_DECLINED) {
					holder.userState.setText(message.getGroupInviter() + refuseJoinGroup + message.getGroupName());
					holder.userState.setBackgroundDrawable(null);
					holder.userState.setEnabled(false);
					holder.userState.setTextColor(context.getResources().getColor(R.color.gray_normal));
				}

			}
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so getView does not search the layout on each bind.
	 */
	private static class InviteViewHolder {
		ImageView avatar;
		TextView name;
		TextView message;
		Button agree;
		Button userState;
		LinearLayout groupLayout;
		TextView groupName;
	}

	/**
	 * Receives the manager along with the message, so the implementer can persist the accepted
	 * state in the same store the adapter uses.
	 */
	public interface OnAcceptListener {
		void onAccepted(InviteMessageManager dao, InviteMessage message);
	}
}
