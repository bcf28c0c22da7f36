package com.galbeto.sdk.ui.communications;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.Html;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.listener.LoadMoreListener;
import com.galbeto.sdk.manager.ResourceManager;
import com.galbeto.sdk.manager.UserManager;
import com.galbeto.sdk.model.ChatMessage;
import com.galbeto.sdk.model.Gender;
import com.galbeto.sdk.model.MailMessage;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.ui.widget.ProgressImageSwitcher;
import com.galbeto.sdk.ui.widget.util.Blur;
import com.galbeto.sdk.util.WidgetUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Adapter for the messages list in communications */
public class ActiveChatAdapter extends BaseAdapter {

    private final String TAG = "CommunicationMessagesAdapter";

    /**
     * Used when the current user's country code is "USA"; otherwise FORMAT_TIME_ALL is used.
     */
    protected final int FORMAT_TIME_USA =
            DateUtils.FORMAT_CAP_AMPM | DateUtils.FORMAT_12HOUR | DateUtils.FORMAT_SHOW_TIME;

    protected final int FORMAT_TIME_ALL =
            DateUtils.FORMAT_ABBREV_TIME | DateUtils.FORMAT_SHOW_TIME;

    /**
     * Computed in setData and zero until it is first called.
     */
    private int currentDateFormat;

    private LoadMoreListener loadMoreMessagesListener;

    private MessageBoundListener messageBoundListener;

    public interface MessageBoundListener {

        public void onMessageBound(CommunicationsMessage message);
    }

    public class ViewHolder {

        public TextView        message;
        public ImageView       blurredImage;
        public TextView        author;
        public TextView        time;
        public TextView        timeDummy;
        public ProgressImageSwitcher avatar;
        public ViewGroup       blurLayout;
        public ViewGroup       messageRoot;
        public ImageView       userPhotoTriangle;

        protected ViewHolder() { }
    }

    /**
     * Older messages are requested whenever the first row is bound, on every such bind.
     */
    private final int POSITION_TO_LOAD_MORE = 0;

    private View.OnClickListener messageClickListener;

    // passes the click on only when no text is selected in the message body
    private View.OnClickListener messageBodyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;
            if (tv.getSelectionStart() == -1 && tv.getSelectionEnd() == -1) {
                // messageClickListener must be set before any message body is clicked.
                messageClickListener.onClick(v);
            }
        }
    };

    private View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            User user = (User) v.getTag();
            if (user != null) {
                DatingApplication application = (DatingApplication) activity.getApplicationContext();
                application.getFragmentMediator().showUserProfile(user);
            }
        }
    };

    private LayoutInflater inflater;

    /**
     * Indexed by ItemViewType.layoutIndex, and getViewTypeCount returns its length, so every
     * layoutIndex must be 0 or 1.
     */
    private static int[] layouts =
            new int[] { R.layout.list_item_communications_message, R.layout.list_item_communications_message_self };

    private List<CommunicationsMessage> items = new ArrayList<CommunicationsMessage>();

    private Activity activity;

    protected UserManager userManager;

    protected DatingApplication application;

    private ResourceManager resourceManager;

    protected Calendar calendar;

    private int blurRadius;

    private boolean isUserAdmin;

    /**
     * MALE, FEMALE and UNKNOWN share the incoming layout; only SELF uses the self layout.
     */
    public enum ItemViewType {

        SELF(1), MALE(0), FEMALE(0), UNKNOWN(0);

        private int layoutIndex;

        ItemViewType(int layoutIndex) {
            this.layoutIndex = layoutIndex;
        }

        public int getLayoutIndex() {
            return layoutIndex;
        }
    }

    public ActiveChatAdapter(Activity activity) {
        this.activity = activity;
        this.application = (DatingApplication) activity.getApplication();
        inflater = LayoutInflater.from(activity);
        DatingApplication application = (DatingApplication) activity.getApplicationContext();
        userManager = application.getUserManager();
        resourceManager = application.getResourceManager();
        calendar = Calendar.getInstance();
        blurRadius = activity.getResources().getInteger(R.integer.Communications_Blur_Radius);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CommunicationsMessage getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position).getLayoutIndex();
    }

    @Override
    public int getViewTypeCount() {
        return layouts.length;
    }

    /**
     * Runs once per inflated view and captures messageClickListener as it is at that moment.
     * setOnMessageClickListener must be called before rows are created, or the author and time
     * views keep the old listener.
     */
    protected ViewHolder getViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.blurLayout = (ViewGroup) view.findViewById(R.id.message_blur_layout);
        holder.message = (TextView) view.findViewById(R.id.chat_message_body_text_view);
        holder.message.setOnClickListener(messageBodyClickListener);
        holder.message.setMovementMethod(LinkMovementMethod.getInstance());   // for links to work
        holder.blurredImage = (ImageView) view.findViewById(R.id.blurred_image);
        holder.author = (TextView) view.findViewById(R.id.chat_message_author);
        holder.author.setOnClickListener(messageClickListener);

        holder.time = (TextView) view.findViewById(R.id.chat_message_time);
        holder.time.setOnClickListener(messageClickListener);
        holder.timeDummy = (TextView) view.findViewById(R.id.chat_message_time_dummy);

        holder.avatar = (ProgressImageSwitcher) view.findViewById(R.id.chat_message_photo_image_view);
        holder.avatar.setOnClickListener(photoClickListener);
        holder.avatar.setClickable(true);

        holder.messageRoot = (ViewGroup) view.findViewById(R.id.chat_message_root);

        holder.userPhotoTriangle = (ImageView) view.findViewById(R.id.photo_section_triangle);

        return holder;
    }

    public void setOnMessageClickListener(View.OnClickListener listener) {
        this.messageClickListener = listener;
    }

    /**
     * Replaces the sender with the cached user when one exists, even if that user still has no
     * vCard. The returned sender can lack a vCard; completeBasicData handles that case.
     */
    protected User getUser(CommunicationsMessage message) {
        User user = message.getMessage().getSender();

        if (user.getVCard() == null) {
            user = userManager.findUserById(message.getMessage().getSender().getId());
            if (user != null) {
                message.getMessage().setSender(user);
            }
        }

        // if it really didn't work - we still have an idea who interlocutor is (id)
        return message.getMessage().getSender();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        CommunicationsMessage message = getItem(position);

        ItemViewType type = getViewType(position);

        if (view == null) {
            int layout = layouts[type.getLayoutIndex()];
            view = inflater.inflate(layout, null);
            holder = getViewHolder(view);
            view.setTag(holder); // cache view fields into the tag
        } else {
            holder = (ViewHolder) view.getTag();
        }

        User user = getUser(message);
        completeBasicData(user, message, holder);

        switch (message.getType()) {
        case CHAT:
            completeChatMessageView(message, holder);
            break;
        case MAIL:
            completeMailMessageView(message, holder);
            break;
        default:
            break;
        }

        // Only other people's mail that cannot be read yet is blurred.
        boolean needBlur = isNeedToBlur(type, message);
        if (needBlur) {
            // not force visibility, if it was gone; a row blurred for another message is blurred again
            if (holder.blurLayout.getVisibility() != View.GONE) {
                holder.blurredImage.setVisibility(View.VISIBLE);
                blurView(holder);
            }
        } else if (type != ItemViewType.SELF) {
            holder.blurLayout.setVisibility(View.VISIBLE);
            holder.blurredImage.setVisibility(View.GONE);
        }

        // Position 0 is the top of the list, so scrolling up loads older messages.
        if (position == POSITION_TO_LOAD_MORE && loadMoreMessagesListener != null) {
            loadMoreMessagesListener.loadMore();
        }

        // Called only after the row is fully filled.
        if (messageBoundListener != null) {
            messageBoundListener.onMessageBound(message);
        }

        return view;
    }

    protected boolean isNeedToBlur(ItemViewType type, CommunicationsMessage message) {
        boolean needBlur = false;
        if (type != ItemViewType.SELF && message.getMessage() instanceof MailMessage) {
            MailMessage mailMessage = (MailMessage) message.getMessage();
            if (!mailMessage.isCanBeRead()) {
                needBlur = true;
            }
        }

        return needBlur;
    }

    /**
     * Blurs at once if the layout is measured; otherwise waits for the next layout pass.
     */
    private void blurView(ViewHolder holder) {
        Bitmap bmpBlurred = null;

        if (holder.blurLayout.getWidth() > 0 && holder.blurLayout.getHeight() > 0) {

            bmpBlurred = createBitmapForBlur(holder);
            new BlurThread(holder, bmpBlurred, holder.message.getTag()).start();
        } else {

            setBlurAfterLayout(holder);
        }
    }

    private void setBlurAfterLayout(final ViewHolder holder) {
        final View viewToBlur = holder.blurLayout;
        final Object message = holder.message.getTag();
        ViewTreeObserver vto = viewToBlur.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (viewToBlur != null) {
                    // Removed on the first callback so each request blurs only once.
                    WidgetUtil.removeGlobalLayoutListener(viewToBlur, this);
                    Bitmap bmpBlurred = createBitmapForBlur(holder);
                    new BlurThread(holder, bmpBlurred, message).start();
                }
            }
        });
    }

    private Bitmap createBitmapForBlur(ViewHolder holder) {
        View viewToBlur = holder.blurLayout;

        Bitmap bitmap = null;
        // Returns null for an unmeasured view. RGB_565 uses 2 bytes per pixel, so a 400x200 layout
        // needs 160,000 bytes.
        if (viewToBlur.getWidth() > 0 && viewToBlur.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(viewToBlur.getWidth(), viewToBlur.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            viewToBlur.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Blurs off the UI thread; view changes are posted back with runOnUiThread.
     */
    private class BlurThread extends Thread {

        private Bitmap     bitmap;

        private ViewHolder holder;

        private Bitmap     bmpBlurred;

        private Object     message;

        public BlurThread(ViewHolder holder, Bitmap bitmap, Object message) {
            this.holder = holder;
            this.bitmap = bitmap;
            this.message = message;
        }

        @Override
        public void run() {
            bmpBlurred = Blur.blur(activity.getApplication(), bitmap, holder.blurLayout, blurRadius);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hides the original content and shows the blurred copy in its place, unless
                    // the row was recycled for another message meanwhile.
                    if (holder.message.getTag() != message) {
                        return;
                    }
                    holder.blurLayout.setVisibility(View.INVISIBLE);
                    holder.blurredImage.setImageBitmap(bmpBlurred);
                }
            });
        }
    }

    protected void completeBasicData(User user, CommunicationsMessage message, ViewHolder holder) {

        // Hook for subclasses, called before the avatar is bound.
        setProgressImage(holder.avatar);

        if (user == null || user.getVCard() == null) {
            holder.author.setText(R.string.chatroom_empty_screenname_dummy);
            holder.avatar.setCurrentStateLoading();
        } else {
            holder.author.setText(user.getVCard().getScreenName());
            holder.avatar.bindSmallPhoto(user.getVCard().getPhoto());
        }

        // Read back by click listeners. photoClickListener ignores a null user, so taps on
        // unresolved avatars do nothing.
        holder.avatar.setTag(user);
        holder.author.setTag(message);
        holder.time.setTag(message);
        holder.message.setTag(message);

        fillTime(message, holder);
    }

    protected void fillTime(CommunicationsMessage message, ActiveChatAdapter.ViewHolder holder) {

        // A time of zero or less is treated as unknown.
        if (message.getMessage().getTime() > 0) {
            calendar.setTimeInMillis(message.getMessage().getTime());
            String time = getFormattedTime(calendar);
            holder.time.setText(time);
            // The dummy time view is optional in the layouts.
            if (holder.timeDummy != null) {
                holder.timeDummy.setText(time);
            }
        } else {

            // because it is reused view
            holder.time.setText("");
        }
    }

    protected String getFormattedTime(Calendar calendar) {
        return DateUtils.formatDateTime(activity, calendar.getTimeInMillis(), currentDateFormat);
    }

    /**
     * Compares the country code case-insensitively. It reads the current user's vCard without a
     * null check, so a current user must have one.
     */
    private int getCurrentDateFormat() {
        int dateFormat;
        User currentUser = application.getUserManager().getCurrentUser();
        if (currentUser != null && "USA".equalsIgnoreCase(currentUser.getVCard().getCountryCode())) {
            dateFormat = FORMAT_TIME_USA;
        } else {
            dateFormat = FORMAT_TIME_ALL;
        }

        return dateFormat;
    }

    protected void setProgressImage(ProgressImageSwitcher avatar) { }

    /**
     * HTML is parsed only when needProcessLinksInMessage is true. Emoji are then applied to an
     * editable copy before display.
     */
    private void processSmiles(TextView view, CharSequence messageBody) {

        CharSequence chars = messageBody;

        if (needProcessLinksInMessage()) {
            chars = Html.fromHtml(messageBody.toString());
        }

        Editable text = Editable.Factory.getInstance().newEditable(chars);
        resourceManager.emotifyUnicodeSpannable(activity, text);

        view.setText(text);
    }

    protected boolean needProcessLinksInMessage() {
        return isUserAdmin;
    }

    private void completeChatMessageView(CommunicationsMessage message, ViewHolder holder) {
        ChatMessage chat = (ChatMessage) message.getMessage();

        String messageBody = chat.getBody();

        // A null body becomes empty because processSmiles needs non-null text.
        if (messageBody == null) {
            messageBody = "";
        }

        processSmiles(holder.message, messageBody);
    }

    private void completeMailMessageView(CommunicationsMessage message, ViewHolder holder) {
        MailMessage mail = (MailMessage) message.getMessage();

        String messageBody = mail.getBody();

        if (messageBody == null) {
            messageBody = "";
        }

        processSmiles(holder.message, messageBody);
    }

    /**
     * Returns UNKNOWN when no vCard can be found, or when the gender is neither MALE nor FEMALE.
     * Like getUser, it may replace the message's sender with the cached user.
     */
    private ItemViewType getViewType(int position) {
        CommunicationsMessage message = getItem(position);

        ItemViewType result = ItemViewType.UNKNOWN;

        User user = message.getMessage().getSender();
        if (user == null || user.getVCard() == null) {
            user = userManager.findUserById(message.getMessage().getSender().getId());
            if (user == null || user.getVCard() == null) {
                return result;
            } else {
                message.getMessage().setSender(user);
            }
        }

        switch (message.getType()) {
        case CHAT:
        case MAIL:
            if (userManager.isCurrentUser(user)) {
                result = ItemViewType.SELF;
            } else {
                if (user.getVCard().getGender() == Gender.MALE) {
                    result = ItemViewType.MALE;
                } else if (user.getVCard().getGender() == Gender.FEMALE) {
                    result = ItemViewType.FEMALE;
                }
            }
            break;
        default:
            break;
        }

        return result;
    }

    public void setLoadMoreMessagesListener(LoadMoreListener loadMoreMessagesListener) {
        this.loadMoreMessagesListener = loadMoreMessagesListener;
    }

    /**
     * Keeps the given list itself, not a copy, and refreshes the time format from the current
     * user. Nothing is redrawn here.
     */
    public void setData(List<CommunicationsMessage> items) {
        this.items = items;
        currentDateFormat = getCurrentDateFormat();
    }

    public void setMessageBoundListener(MessageBoundListener messageBoundListener) {
        this.messageBoundListener = messageBoundListener;
    }

    public void setIsUserAdmin(boolean isUserAdmin) {
        this.isUserAdmin = isUserAdmin;
    }
}
