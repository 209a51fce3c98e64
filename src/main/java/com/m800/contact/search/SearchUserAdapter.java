package com.m800.contact.search;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.m800.sdk.user.contact.IM800NativeContact;
import com.m800.sdk.user.contact.IM800NativeContactPhoneNumber;

import java.util.ArrayList;
import java.util.List;

/**
 * Native contacts matching a search, each with its name and numbers; the searched text is shown
 * in bold. Tapping a row reports the contact.
 */
public class SearchUserAdapter extends RecyclerView.Adapter<SearchUserAdapter.ContactViewHolder> {

    public interface OnSearchContactClickListener {
        void onSearchContactClick(IM800NativeContact contact);
    }

    private List<IM800NativeContact> contacts = new ArrayList<>();
    private String contactFilter;
    private OnSearchContactClickListener listener;

    public void setOnSearchContactClickListener(OnSearchContactClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null list empties the adapter.
     */
    public void setContacts(List<IM800NativeContact> contacts) {
        this.contacts = contacts != null ? contacts : new ArrayList<IM800NativeContact>();
    }

    /**
     * The text to show in bold; null shows none.
     */
    public void setContactFilter(String contactFilter) {
        this.contactFilter = contactFilter;
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {
        IM800NativeContact contact = contacts.get(position);
        holder.contact = contact;
        holder.nameView.setText(highlight(contact.getName()));

        List<String> numbers = new ArrayList<>();
        List<IM800NativeContactPhoneNumber> phoneNumbers = contact.getPhoneNumberList();
        if (phoneNumbers != null) {
            for (IM800NativeContactPhoneNumber number : phoneNumbers) {
                numbers.add(number.getPhoneNumber());
            }
        }
        holder.numberView.setText(highlight(TextUtils.join(", ", numbers)));
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    private CharSequence highlight(String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(contactFilter)) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        String lowerText = text.toLowerCase();
        String lowerFilter = contactFilter.toLowerCase();
        int start = lowerText.indexOf(lowerFilter);
        while (start >= 0) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, start + lowerFilter.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = lowerText.indexOf(lowerFilter, start + lowerFilter.length());
        }
        return spannable;
    }

    class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView nameView;
        final TextView numberView;
        IM800NativeContact contact;

        ContactViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(android.R.id.text1);
            numberView = itemView.findViewById(android.R.id.text2);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null && contact != null) {
                listener.onSearchContactClick(contact);
            }
        }
    }
}
