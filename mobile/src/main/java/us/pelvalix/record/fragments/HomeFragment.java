/*
 * Lists the .mp4 and .png files in MainActivity.VIDEO_PATH, or shows an empty view when there are
 * none. onCreateView inflates the layout and, unless Constants.PREMIUM is set, wires a pulsing buy
 * button. It then scans the folder into mItems and builds a RecycleVideoAdapter over that list. A
 * delete asks for confirmation, removes the file and its entry, rescans, and rebuilds the adapter
 * so the list and the empty view match the folder. Thumbnails, the buy dialog and interstitials
 * all come from the host through mBridge.
 */
package us.pelvalix.record.fragments;

import android.animation.Animator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import us.pelvalix.record.Constants;
import us.pelvalix.record.MainActivity;
import us.pelvalix.record.R;
import us.pelvalix.record.adapters.RecycleVideoAdapter;
import us.pelvalix.record.beans.RecycleVideoItem;
import us.pelvalix.record.common.BaseFragment;

public class HomeFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Backing list for the adapter; it lives as long as the fragment object, so a later scan only
     * appends files whose canonical path is not already here.
     */
    private ArrayList<RecycleVideoItem> mItems = new ArrayList<RecycleVideoItem>();
    
    /**
     * The params are ignored; every call returns a new fragment with no arguments.
     */
    public static HomeFragment newInstance(Object...params) {
        return new HomeFragment();
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        mContentView = inflater.inflate(R.layout.home_fragment, container, false);
        mRecyclerView = (RecyclerView)mContentView.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        final View premiumButton = mContentView.findViewById(R.id.buy_button);
        // When premium is already set, the button is hidden and gets neither a click listener nor
        // the animation.
        if(Constants.PREMIUM)
            premiumButton.setVisibility(View.GONE);
        else {
            premiumButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBridge.showBuyDialog();
                }
            });
            animateBuyButton(premiumButton);
        }
        // The scan must fill mItems before createAndSetAdapter, which picks between the empty view
        // and the list from the list's size.
        refreshFolderFiles();
        createAndSetAdapter();
        
        return mContentView;
    }
    
    // pulses the buy button by scaling it up and back down, forever
    private void animateBuyButton(final View premiumButton) {
        // Grows to 1.2 over 1000 ms; the end listener then shrinks back to 1.0 over another 1000
        // ms and calls this method again, so one pulse takes about two seconds.
        premiumButton.animate()
        .setDuration(1000)
        .scaleX(1.2f)
        .scaleY(1.2f)
        .setListener(new Animator.AnimatorListener() {
            
            @Override
            public void onAnimationStart(Animator animation) {
                
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                // Setting a new listener on the view's animator replaces the outer one, so this
                // outer callback is not re-entered when the shrink finishes.
                premiumButton.animate()
                .setDuration(1000)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setListener(new Animator.AnimatorListener() {
                    
                    @Override
                    public void onAnimationStart(Animator animation) {
                        
                    }
                    
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        
                    }
                    
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animateBuyButton(premiumButton);
                    }
                    
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animateBuyButton(premiumButton);
                    }
                }).start();
                
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled grow still shrinks back and restarts, and both callbacks of the
                // shrink restart too, so cancelling either phase does not stop the loop.
                premiumButton.animate()
                .setDuration(1000)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setListener(new Animator.AnimatorListener() {
                    
                    @Override
                    public void onAnimationStart(Animator animation) {
                        
                    }
                    
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        
                    }
                    
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animateBuyButton(premiumButton);
                    }
                    
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animateBuyButton(premiumButton);
                    }
                }).start();
                
            }
        }).start();
    }
    
    private void refreshFolderFiles() {
        // Only the top level of the folder is read; directories found there are skipped below, not
        // descended into.
        File folder = new File(MainActivity.VIDEO_PATH);
        File[] files = null;
        if(folder!= null && folder.exists()
                &&folder.isDirectory()) {
            files = folder.listFiles();
        }
        // Sorts by last-modified time ascending, so the oldest file comes first: files modified at
        // 300, 100 and 200 end up ordered 100, 200, 300. With zero or one file there is nothing to
        // sort.
        if(files!=null && files.length>1) {
            Arrays.sort( files, new Comparator<File>() {
                public int compare(File object1, File object2) {
                    return object1.lastModified() > object2.lastModified() ? 1
                            : (object1.lastModified() < object2.lastModified() ? -1 : 0);
                }
            });
        }
        if(files!=null) {
            for(File file : files) {
                if(file!=null) {
                    try {
                        // A file is added only once: alreadyListed compares canonical paths
                        // against mItems, so a rescan after a delete does not duplicate the
                        // entries that remain.
                        if( file!=null && file.exists()
                                && file.isDirectory()==false
                                && alreadyListed(file.getCanonicalPath())==false) {
                            // The suffix match is case-sensitive, so a name ending in .MP4, or in
                            // any other extension, is left out.
                            if(file.getCanonicalPath().endsWith(".mp4")) {
                                // The size label divides the byte count by 1024 and keeps two
                                // decimals: 2048 bytes gives (2.00K) and 1536 gives (1.50K).
                                // String.format uses the default locale, so the decimal separator
                                // can be a comma.
                                mItems.add(new RecycleVideoItem( RecycleVideoItem.FileType.VIDEO,
                                        file.getCanonicalPath(),
                                        file.getName(),
                                        mBridge.getVideoThumbnail(file.getCanonicalPath()),
                                        "("+String.format("%.2f", file.length()/1024.0f) +"K)"));
                            } else if(file.getCanonicalPath().endsWith(".png")) {
                                mItems.add(new RecycleVideoItem( RecycleVideoItem.FileType.IMAGE,
                                        file.getCanonicalPath(),
                                        file.getName(),
                                        mBridge.getImageThumbnail(file.getCanonicalPath()),
                                        "("+String.format("%.2f", file.length()/1024.0f) +"K)"));
                            }
                        }
                    } catch (IOException e) {
                        // An IOException from getCanonicalPath skips only that file; the loop goes
                        // on with the rest.
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    /**
     * Linear search on the exact path string, so each check costs one pass over mItems and a full
     * scan costs that once per file.
     */
    private boolean alreadyListed(String path) {
        for(RecycleVideoItem item : mItems)
            if( item.getPath().equals(path))
                return true;
        return false;
    }
    
    /**
     * Runs after every scan and replaces the whole adapter instead of notifying the old one, so
     * the view always reflects mItems as it stands at that moment.
     */
    private void createAndSetAdapter() {
        // specify an adapter
        if(mItems.size()<=0) {
            mContentView.findViewById(R.id.empty).setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mContentView.findViewById(R.id.empty).setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            RecycleVideoAdapter adapter = new RecycleVideoAdapter(getActivity(), mItems);
            adapter.setDeleteListener(new RecycleVideoAdapter.OnItemDeletedListener() {
                
                @Override
                public void onItemDeleted(final int position) {
                    // position is the index the adapter reported when delete was tapped; it is
                    // used only if the user confirms.
                    new AlertDialog.Builder(getActivity())
                    .setTitle(getActivity().getString(R.string.delete)+"?")
                    .setNegativeButton(getActivity().getString(R.string.cancel_button), null)
                    .setPositiveButton(getActivity().getString(R.string.delete), new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Nothing changes unless the file still exists. If it does, the file
                            // is deleted and its entry removed by index. The folder is then
                            // rescanned for new files and the adapter rebuilt, which shows the
                            // empty view if this was the last item.
                            File f = new File(mItems.get(position).getPath());
                            if(f!=null && f.exists()) {
                                f.delete();
                                mItems.remove(position);
                                refreshFolderFiles();
                                createAndSetAdapter();
                                // The interstitial is shown only after a confirmed delete of a
                                // file that existed.
                                mBridge.showInterstitial();
                            }
                        }
                    })
                    .show();
                }
            });
            adapter.setBridge(mBridge);
            mRecyclerView.setAdapter(adapter);
        }
    }
    
    @Override
    public String getFragmentTag() {
        // Returns the simple class name, so every HomeFragment instance reports the same tag.
        return HomeFragment.class.getSimpleName();
    }

}
