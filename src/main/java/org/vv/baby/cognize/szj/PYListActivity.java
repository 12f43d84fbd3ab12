/*
 * Lists text blocks read from a raw resource and plays the asset clip "ch<index>.mp3" that matches
 * each block. currentPosition is the shared index that ties together the list highlight, the seek
 * bar, the play button and the player; playSound updates all of them at once. When a clip
 * finishes, the next one starts, and after the last clip the index wraps to 0 and playback stops.
 * The adapter puts one header before the blocks and one footer after them, so list position equals
 * block index plus one, which is why scroll calls pass currentPosition + 1. The starting index
 * comes from the intent extra "position".
 */
package org.vv.baby.cognize.szj;

import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

import org.vv.business.FileEncryptUtils;
import org.vv.business.GDTBanner;
import org.vv.vo.Sentence;

public class PYListActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    SeekBar seekBar;
    ImageButton ibPlay;
    PYAdapter adapter;
    private int mToPosition;
    private boolean mShouldScroll;
    int min = 0;
    /**
     * The seek bar runs from min to max, and count is the number of clips the completion handler
     * steps through, one more than max.
     */
    int max = 58;
    int count = 59;
    int currentPosition = 0;
    MediaPlayer mediaPlayer;
    /**
     * True until the play button has started a clip, and set back once the last clip ends or a pause
     * of the screen stops the player, so the next press restarts through playSound instead of
     * resuming a stopped player.
     */
    boolean isFisrt = true;
    /**
     * Filled by loadData and used only when Commons.encrypt selects the decrypting reader.
     */
    Cipher cipher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_py_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new PYAdapter();
        // Block items report their Sentence ids; the header and footer both report -1.
        adapter.setHasStableIds(true);
        adapter.setListener(new ItemListener() {
            @Override
            public void itemCLick(int position, Sentence sentence) {
                currentPosition = position;
                playSound("ch"+currentPosition+".mp3");
                seekBar.setProgress(position);
            }
        });
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The second step of the third case in smoothMoveToPosition: once the list stops,
                // the move is retried now that the target is in view.
                if (mShouldScroll && RecyclerView.SCROLL_STATE_IDLE == newState) {
                    mShouldScroll = false;
                    PYListActivity.this.smoothMoveToPosition(recyclerView, mToPosition);
                }
            }
        });

        seekBar = findViewById(R.id.seekBar);
        ibPlay = findViewById(R.id.btn_play);
        seekBar.setMax(max);
        seekBar.setProgress(min);
        // While playing, a press pauses. Otherwise, while isFisrt is set, it restarts the current
        // clip through playSound; after that it resumes the paused player.
        ibPlay.setOnClickListener(v -> {
            if(mediaPlayer==null) {
                playSound("ch"+currentPosition+".mp3");
            }
            if(mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                ibPlay.setImageResource(R.drawable.ic_play);
            } else {
                if(isFisrt) {
                    isFisrt = false;
                    playSound("ch"+currentPosition+".mp3");
                } else {
                    mediaPlayer.start();
                }
                ibPlay.setImageResource(R.drawable.ic_pause);
            }
        });
        // The player is created before any click or completion can run, so the handlers above see
        // a non-null player.
        mediaPlayer = new MediaPlayer();
        // After the last clip the index wraps to 0, the player stops, and the button goes back to
        // play. For example, when clip 58 ends the index becomes 59, which is at least 59, so it
        // resets. Any other clip moves on to the next one.
        mediaPlayer.setOnCompletionListener(mp -> {
            Log.d(PYListActivity.class.getName(), "onCompletion : "+currentPosition);
            currentPosition++;
            if(currentPosition>=count) {
                currentPosition = 0;
                mp.stop();
                isFisrt = true;
                ibPlay.setImageResource(R.drawable.ic_play);
            } else {
                playSound("ch"+currentPosition+".mp3");
            }
            seekBar.setProgress(currentPosition);
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The seek bar acts only when the thumb is released, then plays that clip and scrolls
            // to its row, skipping the header with + 1.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                currentPosition = seekBar.getProgress();
                playSound("ch"+currentPosition+".mp3");
                PYListActivity.this.smoothMoveToPosition(recyclerView, currentPosition+1);
            }
        });

        currentPosition = getIntent().getIntExtra("position", 0);
        adapter.setSentences(loadData());
        adapter.notifyDataSetChanged();

        // Deferred by one second, because smoothMoveToPosition reads the list's visible children,
        // which exist only after layout.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                PYListActivity.this.smoothMoveToPosition(recyclerView, currentPosition+1);
                seekBar.setProgress(currentPosition);
                if(adapter!=null) {
                    adapter.setCurrentPos(currentPosition);
                    adapter.notifyDataSetChanged();
                }
            }
        }, 1000);

        new GDTBanner(this);

    }

    /**
     * Moves the seek bar and the list highlight to currentPosition before loading the clip. If the
     * asset cannot be opened, the player is still reset but given no source.
     */
    private void playSound(String fileName) {
        seekBar.setProgress(currentPosition);
        adapter.setCurrentPos(currentPosition);
        AssetFileDescriptor afd = null;
        try {
            afd = getAssets().openFd(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            mediaPlayer.reset();//当文件不同时，要重置一下
            if (afd != null) {
                // The offset and length select the clip within the descriptor that openFd returns.
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                mediaPlayer.prepare();
                mediaPlayer.setLooping(false);
                mediaPlayer.start();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ibPlay.setImageResource(R.drawable.ic_pause);
        // Rebinding every row moves the highlight set above.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        // A paused player is left paused. A playing one is stopped and isFisrt set, so the next
        // press goes through playSound, which resets and prepares the player before starting.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            isFisrt = true;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Frees the player's native resources; no clip can play after this.
        if(mediaPlayer!=null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Splits the resource into blocks separated by empty lines, joining each block's lines with
     * the platform line separator and numbering the blocks from 0 in order. Any read error is
     * printed and the blocks parsed so far are returned.
     */
    private List<Sentence> loadData() {
        try {
            cipher = FileEncryptUtils.getDecodeAESCipher();
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<Sentence> sentences = new ArrayList<>();
        BufferedReader reader = null;
        try {
            if(Commons.encrypt) {
                reader = new BufferedReader(
                        new InputStreamReader(
                                new CipherInputStream(getResources().openRawResource(R.raw.py), cipher), "utf-8"));
            } else {
                reader = new BufferedReader(
                        new InputStreamReader(
                                getResources().openRawResource(R.raw.py), "utf-8"));
            }
            String line;
            StringBuilder content = new StringBuilder();
            int count = 0;
            while ((line = reader.readLine()) != null) {
                if(TextUtils.isEmpty(line)) {
                    // Each empty line closes a block, so two empty lines in a row give an empty
                    // block. For example, "a", "b", "", "", "c" yields "a\nb", "" and "c" with ids
                    // 0, 1 and 2.
                    sentences.add(new Sentence(count++, content.toString()));
                    content = new StringBuilder();
                    continue;
                }
                if(content.length()<=0) {
                    content.append(line);
                } else {
                    content.append(System.getProperty("line.separator"));
                    content.append(line);
                }
            }
            // The last block is added unless it is empty, so a file ending in a blank line gives no
            // trailing empty sentence.
            if (content.length() > 0) {
                sentences.add(new Sentence(count++, content.toString()));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(reader!=null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sentences;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Brings the item at a list position (header included) to the top of the list, choosing a
     * method by where it sits relative to the visible rows.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        if (position < firstItem) {
            // 第一种可能:如果跳转位置在第一个可见位置之前，就smoothScrollToPosition可以直接跳转
            if (firstItem-position>5) {
                mRecyclerView.scrollToPosition(position);
            } else {
                mRecyclerView.smoothScrollToPosition(position);
            }

        } else if (position <= lastItem) {
            // 第二种可能:如果跳转位置在第一个可见位置之后，最后一个可见项之前
            // smoothScrollBy来滑动到指定位置
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                // The target's top offset within the list is how far it must scroll to land at the
                // top.
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 第三种可能:如果跳转位置在最后可见项之后，则先调用scrollToPosition再配合标志位在滑动监听变化中执行第二种可能滑动
            mRecyclerView.scrollToPosition(position);
            // Scrolling to the position brings it into view, and the flag makes the scroll
            // listener call this method again once scrolling goes idle, so the target then lands
            // at the top through the second case.
            mRecyclerView.smoothScrollBy(0, 10);
            mToPosition = position;
            mShouldScroll = true;
        }

    }

    interface ItemListener {
        void itemCLick(int position, Sentence sentence);
    }

    /**
     * Positions are the header at 0, blocks at 1 through n, and the footer at n + 1. getItemCount
     * is 0 until setSentences has given a list.
     */
    class PYAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final static int ITEM_TYPE_HEADER = 0;
        public final static int ITEM_TYPE_CONTENT = 1;
        public final static int ITEM_TYPE_FOOTER = 2;
        int headerCount = 1;
        int footerCount = 1;
        List<Sentence> sentences;
        private ItemListener listener;
        /**
         * -1 leaves every card white until a position is set.
         */
        int currentPos = -1;

        public void setCurrentPos(int currentPos) {
            this.currentPos = currentPos;
        }

        class ContentViewHolder extends RecyclerView.ViewHolder {

            final MaterialCardView cardView;
            final SpellTextView spellTextView;

            ContentViewHolder(View itemView) {
                super(itemView);
                spellTextView = itemView.findViewById(R.id.tv);
                cardView = itemView.findViewById(R.id.card);
            }
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {

            final TextView tv;
            public HeaderViewHolder(View view) {
                super(view);
                tv = view.findViewById(R.id.tv);
            }
        }

        class FooterViewHolder extends RecyclerView.ViewHolder {

            final TextView tv;
            public FooterViewHolder(View view) {
                super(view);
                tv = view.findViewById(R.id.tv);
            }
        }
        void setSentences(List<Sentence> sentences) {
            this.sentences = sentences;
        }

        public int getContentItemCount() {
            return sentences.size();
        }
        public boolean isHeaderView(int position) {
            return headerCount != 0 && position < headerCount;
        }
        public boolean isBottomView(int position) {
            return footerCount != 0 && position >= (headerCount + getContentItemCount());
        }
        @Override
        public int getItemViewType(int position) {
            if (getContentItemCount()!=0 && position < headerCount) {
                return ITEM_TYPE_HEADER;
            } else if (footerCount!=0 && position >= (headerCount + getContentItemCount())) {
                return ITEM_TYPE_FOOTER;
            } else {
                return ITEM_TYPE_CONTENT;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if(viewType==ITEM_TYPE_HEADER) {
                return new HeaderViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.py_header, parent, false));
            } else if(ITEM_TYPE_FOOTER==viewType) {
                return new FooterViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.py_footer, parent, false));
            } else {
                return new ContentViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.py_recyclerview_item, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof ContentViewHolder) {
                ContentViewHolder holder1 = (ContentViewHolder)holder;
                // The header takes position 0, so block index = position - 1.
                int contentIndex = (position-headerCount);
                Sentence sentence = sentences.get(contentIndex);
                if(contentIndex==currentPos) {
                    holder1.cardView.setCardBackgroundColor(ContextCompat.getColor(PYListActivity.this, R.color.white_orange));
                } else {
                    holder1.cardView.setCardBackgroundColor(Color.WHITE);
                }
                holder1.spellTextView.setText(sentence.getContent());
                holder1.spellTextView.postInvalidate();
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click reports the block index, not the list position, and the
                        // activity plays that index's clip.
                        listener.itemCLick(contentIndex, sentence);
                    }
                });
            } else if(holder instanceof HeaderViewHolder) {

            }
        }

        @Override
        public int getItemCount() {
            return sentences==null ? 0 : sentences.size()+headerCount+footerCount;
        }

        @Override
        public long getItemId(int position) {
            if(getItemViewType(position) == ITEM_TYPE_CONTENT) {
                // loadData numbers blocks 0, 1, 2… in order, so these ids are distinct among
                // blocks.
                return sentences.get((position-headerCount)).getId();
            }
            return -1L;
        }

        public void setListener(ItemListener listener) {
            this.listener = listener;
        }
    }
}
