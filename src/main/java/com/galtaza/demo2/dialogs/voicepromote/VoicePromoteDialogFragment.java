/*
 * Shows a full-screen list of voice prompts, and when one is tapped, sends its code through
 * VoicePromoteDialogPresenter and closes the dialog. onCreateDialog inflates and binds the layout
 * and gives the RecyclerView a vertical LinearLayoutManager. It then attaches an adapter built by
 * setUpAdapter from three resource arrays and registers this fragment as the adapter's click
 * listener. The presenter is created in onCreate, so it exists before any click can reach
 * onVoicePromoteItemClicked.
 */
package com.galtaza.demo2.dialogs.voicepromote;

import android.app.Dialog;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galtaza.demo2.R;
import com.galtaza.demo2.models.VoicePromoteListItem;
import com.galtaza.demo2.views.adapters.VoicePromoteAdapter;

import java.util.ArrayList;
import java.util.List;

public class VoicePromoteDialogFragment extends DialogFragment implements VoicePromoteAdapter.OnVoicePromoteItemClickListener {

  private Unbinder unbinder;
  private VoicePromoteDialogPresenter presenter;
  private VoicePromoteAdapter adapter;

  @BindView(R.id.rcvVoicePromote)
  RecyclerView mRecyclerView;

  public static VoicePromoteDialogFragment newInstance() {
    VoicePromoteDialogFragment fragment = new VoicePromoteDialogFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Builds one item per entry of push_voice_promt_value, taking the same index from the other two
   * arrays. For example, three values give three items pairing id 0, string 0 and value 0, and so
   * on. The string array must be at least as long, or ArrayIndexOutOfBoundsException is thrown; a
   * missing id falls back to the default passed to getResourceId.
   */
  private void setUpAdapter(){
    Resources resources = getActivity().getResources();
    TypedArray array = resources.obtainTypedArray(R.array.push_voice_ids);
    int[] promotValues = resources.getIntArray(R.array.push_voice_promt_value);
    String[] promotStrings = resources.getStringArray(R.array.push_voice_promt_string);
    List<VoicePromoteListItem> list = new ArrayList<>();
    for (int i = 0; i < promotValues.length; i++) {
      list.add(new VoicePromoteListItem(array.getResourceId(i, 100), promotStrings[i], promotValues[i]));
    }
    // The TypedArray goes back to the pool here and must not be read afterwards.
    array.recycle();
    adapter = new VoicePromoteAdapter(list);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    presenter = new VoicePromoteDialogPresenter();
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_voice_promote_layout, null);
    unbinder = ButterKnife.bind(this, view);

    Dialog dialog = new Dialog(getActivity());
    LinearLayoutManager layoutManager= new
        LinearLayoutManager(getActivity());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(layoutManager);
    setUpAdapter();
    mRecyclerView.setAdapter(adapter);
    adapter.setListener(this);
    // requestFeature has to run before setContentView, or the platform throws.
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    dialog.setContentView(view);

    return dialog;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unbinder.unbind();
  }

  @Override public void onVoicePromoteItemClicked(VoicePromoteListItem item) {
    presenter.sendPlayVoicePromoteCode(item.getVoiceCode());
    item.getVoiceItemId();
    dismiss();
  }
}
