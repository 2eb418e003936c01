/*
 * Starts and stops screen recording by running the system screenrecord binary through a root
 * shell. startRecording builds the command from stored preferences and runs it on a new thread.
 * stopRecording finds the running recorder through ps and sends it signal 2 (SIGINT) instead of a
 * forced kill.
 */
package us.pelvalix.record;

import android.content.SharedPreferences;
import android.util.Log;

public class MyRecorder {
    public static String SYS_RECORD_COMMAND="/system/bin/screenrecord";
    
    public static void startRecording(SharedPreferences mPrefs,String newVideoPath){
        // Free builds always use the fixed maximum; premium builds read the stored duration, where
        // zero or a negative value becomes -1, meaning no limit.
        int duration=Constants.FREE_MAX_DURATION;
        if(Constants.PREMIUM){
            //如果是高级版
            duration = Integer.parseInt(mPrefs.getString(Constants.DURATION_KEY, "-1"));
            if (duration <= 0){
                duration = -1;
            }
        }
        double bitrate = Double.parseDouble(mPrefs.getString(Constants.BITRATE_KEY, "8"));
        // The bitrate preference is in megabits, e.g. the default "8" gives --bit-rate 8000000;
        // --time-limit is added only for a positive duration.
        String command=SYS_RECORD_COMMAND + " --bit-rate " + (int)(bitrate * 1000000) + (duration>0?" --time-limit " + duration : "") + " "+shellQuote(newVideoPath)+" ";
        new Thread() {
            @Override
            public void run() {
                // Runs off the caller's thread, and the result is only logged.
                ShellUtils.CommandResult res=ShellUtils.execCommand(command, true);
                Log.d("DEBUG", "res:"+res.errorMsg+"|"+res.successMsg+"|"+res.result);
            }
        }.start();
    }

    private static String shellQuote(String arg){
        // Wraps the path in single quotes and turns each embedded quote into '\'' so the shell
        // sees one argument, e.g. a'b becomes 'a'\''b'.
        return "'" + arg.replace("'", "'\\''") + "'";
    }
    
    public static void stopRecording(){
        ShellUtils.CommandResult res=ShellUtils.execCommand("ps | grep "+SYS_RECORD_COMMAND, false);
        String result=res.successMsg;
        // Collapsing runs of spaces lets the ps row be split into columns with a single space.
        result=result.trim().replaceAll(" +", " ");
        Log.d("DEBUG", "res:"+result+"| original:"+res.successMsg+":");
        if(!result.isEmpty()){
            String[] list=result.split(" ");
            if(list!=null&&list.length>=2){
                // second column of the ps output is the pid
                String pidStr=list[1];
                Log.d("DEBUG", "pidStr="+pidStr);
                // Sent as root, matching the root shell that started the recorder.
                res=ShellUtils.execCommand("kill -2 "+pidStr, true);
                Log.d("DEBUG", "res:"+res.errorMsg+"|"+res.successMsg+"|"+res.result);
            }
        }
    }
}
