/*
 * Runs one of seven numbered actions on a set of apps and shows the progress in a full-screen text
 * overlay. runCommand fills the static fields, picks the apps and writes preference markers. It
 * then logs results directly, chains shell commands through runShellCommands one app at a time, or
 * runs KillProcessTask off the main thread. The paths append lines to the shared outputLog and end
 * in showFinished, which prompts for a tap and starts a ContinueTask or an AppLoadTask. The
 * helpers read the static fields, so runCommand must run first.
 */
package com.selsanex.kingorootbooster.advanced.process;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsanex.kingorootbooster.advanced.MainActivity;
import com.selsanex.supersu.cpu.ram.booster.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class ProcessTerminal {

	/**
	 * Shared by runCommand, the shell callbacks and KillProcessTask. All are assigned in
	 * runCommand, so running runShellCommands or KillProcessTask before it throws
	 * NullPointerException.
	 */
	static LinearLayout terminalLayout;
	static TextView terminalText;
	static ArrayList<AppInfo> selectedProcesses;
	static ActivityManager activityManager;
	private static SharedPreferences prefs;
	
	// suffix of the preference key that marks an app as protected
	public static String PASSWORD_PROTECTED_TAG = "PW_PROTECTED";
	/**
	 * True while a command runs, so taps on the overlay are ignored; showFinished sets it false
	 * and runCommand sets it back to true.
	 */
	static Boolean touchReady = true;
	/**
	 * Collects the terminal text across callbacks and the background task; each command branch
	 * resets it by assignment before appending.
	 */
	static String outputLog = "";
	
	/**
	 * processes may be null, in which case the checked rows of the visible list are used. A
	 * command outside 1 to 7 runs no branch and leaves only the overlay shown.
	 */
	public static void runCommand(final Activity activity, int command, ArrayList<AppInfo> processes) {
		// Hidden while the overlay is up; the overlay's click handler shows it again.
		activity.getActionBar().hide();
		prefs = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		
		terminalLayout = (LinearLayout) activity.findViewById(R.id.terminalLayout);
		terminalLayout.setVisibility(LinearLayout.VISIBLE);
		touchReady = true;
		
		terminalText = (TextView) activity.findViewById(R.id.terminalText);
		
        Typeface myTypeface = Typeface.createFromAsset(activity.getAssets(), "windows_command_prompt.ttf");

        terminalText.setTypeface(myTypeface);

		activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

		// select processes
        if (processes != null) {
    		// The caller's list is stored as is, so later changes to it also change
    		// selectedProcesses.
    		selectedProcesses = processes;
    	}
		else {
    		selectedProcesses = new ArrayList<AppInfo>();
    		// protectMode picks whose checked rows are used: ProcessListFragment's adapter when
    		// true, ProcessListFragment2's otherwise. Either adapter must already exist.
    		if (MainActivity.protectMode) {
				for (AppInfo process : ProcessListFragment.processAdapter.getItems()) {
					if (process.isChecked()) {
						selectedProcesses.add(process);
					}
				}
    		}
    		else {
        		for (AppInfo process : ProcessListFragment2.appAdapter.getItems()) {
        			if (process.isChecked()) {
        				selectedProcesses.add(process);
        			}
        		}
    		}
    	}
        
        // boost
		if (command == 1)
		{
			SharedPreferences.Editor edit = prefs.edit();
			for (AppInfo app : selectedProcesses)
			{
				// The key is the package name plus the pid, e.g. "com.example.app" with pid 1234
				// gives "com.example.app1234". It holds the boost time in milliseconds; hibernate
				// and kill write 0 under the same key.
				edit.putLong(app.getPackageName() + app.getPid(), System.currentTimeMillis());
			}
			// commit writes synchronously, so the markers are stored before any command starts.
			edit.commit();

			outputLog = "Please wait...\ncommand: boost\n\n";
			terminalText.setText(outputLog);
		
			// When com.f.a.a_2.b() is false, no command runs here: each app is logged as success
			// and the run finishes with a ContinueTask.
			if (com.f.a.a_2.b()) {
				// if rooted
				runShellCommands(activity, "echo -17 > /proc/`pidof ", "`/oom_adj", selectedProcesses, 0);
			}
			else {
				// if non-rooted
				for (AppInfo app : selectedProcesses)
				{
					outputLog += (app.getName() + ", result: success\n");
				}
				
				terminalText.setText(outputLog);
				showFinished(activity, true);
			}
		}
		// hibernate
		else if (command == 2)
		{
			SharedPreferences.Editor edit = prefs.edit();
			for (AppInfo app : selectedProcesses)
			{
				edit.putLong(app.getPackageName() + app.getPid(), 0L);
			}
			edit.commit();
			
			outputLog = "Please wait...\ncommand: hibernate\n\n";
			terminalText.setText(outputLog);
			
			// When com.f.a.a_2.b() is false, hibernate falls back to the same KillProcessTask that
			// kill uses, without restart.
			if (com.f.a.a_2.b()) {
				// if rooted
				runShellCommands(activity, "am force-stop ", "", selectedProcesses, 0);
			}
			else {
				// if non-rooted
				new KillProcessTask(activity, selectedProcesses, false).execute();
			}
		}
		// kill
		else if (command == 3)
		{
			SharedPreferences.Editor edit = prefs.edit();
			for (AppInfo app : selectedProcesses)
			{
				edit.putLong(app.getPackageName() + app.getPid(), 0L);
			}
			edit.commit();

			outputLog = "Please wait...\ncommand: kill\n\n";
			terminalText.setText(outputLog);

			// Kill always uses KillProcessTask, whatever com.f.a.a_2.b() returns.
			new KillProcessTask(activity, selectedProcesses, false).execute();
		}
		// uninstall
		else if (command == 4)
		{
			outputLog = "Please wait...\ncommand: uninstall\n\n";
			terminalText.setText(outputLog);
			
			// Uninstall goes straight to runShellCommands, which logs every app as failed when
			// com.f.a.a_2.b() is false.
			runShellCommands(activity, "pm uninstall -k ", "", selectedProcesses, 0);
		}
		// clear data or restart
		else if (command == 5)
		{
			// if rooted
			if (com.f.a.a_2.b()) {
				// With com.f.a.a_2.b() true, command 5 clears app data through pm clear; otherwise
				// it relaunches the apps through KillProcessTask, so the log header differs.
				outputLog = "Please wait...\ncommand: clear\n\n";
				terminalText.setText(outputLog);

				runShellCommands(activity, "pm clear ", "", selectedProcesses, 0);
			}
			// if non-rooted
			else {
				outputLog = "Please wait...\ncommand: restart\n\n";
				terminalText.setText(outputLog);

				// The restart flag makes KillProcessTask launch each app again once its pid is
				// gone.
				new KillProcessTask(activity, selectedProcesses, true).execute();
			}
		}
		// disable
		else if (command == 6)
		{
			outputLog = "Please wait...\ncommand: disable\n\n";
			terminalText.setText(outputLog);

			runShellCommands(activity, "pm disable ", "", selectedProcesses, 0);
		}
		// protect
		else if (command == 7)
		{
			// An empty or missing password only opens the setup dialog; the flags below are still
			// written without waiting for it.
			if (prefs.getString("myPassword", "").equals("")) {
				// don't have a password setup, show setup password window
				PasswordSetupDialog.show(activity);
			}
			
			outputLog = "Please wait...\ncommand: protect\n\n";
			terminalText.setText(outputLog);
			
			SharedPreferences.Editor edit = prefs.edit();
			for (AppInfo app : selectedProcesses)
			{
				outputLog += (app.getName() + ", result: success\n");
				
				// The key is the package name plus the tag, e.g. "com.example.appPW_PROTECTED".
				edit.putBoolean(app.getPackageName() + PASSWORD_PROTECTED_TAG, true);
			} 
			edit.commit();
			
			terminalText.setText(outputLog);
			// Called twice: false starts an AppLoadTask, then true starts a ContinueTask.
			showFinished(activity, false);
			showFinished(activity, true);
		}
		
		// Each run sets a new listener in place of the previous one; it acts only after
		// showFinished has cleared touchReady.
		terminalLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (touchReady == false) {
					terminalLayout.setVisibility(LinearLayout.GONE);
					// The interstitial is shown only when it has loaded and the "removeads"
					// preference is false.
					if ((MainActivity.interstitialAd.isLoaded()) && (!prefs.getBoolean("removeads", false))) {
						MainActivity.interstitialAd.show();
					}
					activity.getActionBar().show();
				}
			}
		});
	}

	// the shell commands; without root, or with no app, nothing runs and each app fails
	public static void runShellCommands(final Context context, final String command, final String suffix, final ArrayList<AppInfo> apps, final int index) {
		// index selects the app to process. Each call handles one app and the callbacks call back
		// with index + 1, so apps run one at a time in list order.
		if (com.f.a.a_2.b() && index < apps.size()) 
		{
			// Builds one shell line, e.g. prefix "pm clear " and package "com.example.app" give
			// "pm clear com.example.app". For boost, the backticks make the shell substitute the
			// pidof output, so -17 is written to that process's oom_adj file.
			String[] cmd = {command + apps.get(index).getPackageName() + suffix};
			
			try 
			{
				// a(int, int) and b(int, String) each log a line and then either start the next
				// app or finish the run; a(int, String) only writes to Logcat.
				com.f.a.b.b cmdCapture = new com.f.a.b.b(0, cmd) {
					@Override
					public void a(int id, int exitcode) {
						// For force-stop, success means the app's stored pid is no longer among
						// the running processes. exitcode is not read by any branch.
						if (command.equals("am force-stop ")) 
						{
							if (isPidRunning(activityManager.getRunningAppProcesses(), apps.get(index).getPid().intValue())) {
								outputLog += apps.get(index).getName() + ", result: failed\n";
							}
							else {
								outputLog += apps.get(index).getName() + ", result: success\n";
							}
						}
						else if (command.equals("pm uninstall -k ")) {
							// For uninstall, success means the package is no longer in the
							// installed list; -k keeps the app's data and cache directories.
							if (isPackageInstalled(context, apps.get(index).getPackageName())) {
								outputLog += apps.get(index).getName() + ", result: failed\n";
							}
							else {
								outputLog += apps.get(index).getName() + ", result: success\n";
							}
						}
						else {
							// All other commands log success whatever the exit code.
							outputLog += apps.get(index).getName() + ", result: success\n";
						}

						terminalText.setText(outputLog);
						
						// E.g. with three apps, index 0 and index 1 start the next app and index 2
						// finishes.
						if (index + 1 < apps.size()) {
							// run the command for the next app
							runShellCommands(context, command, suffix, selectedProcesses, index + 1);
						}
						else {
							// if done looping, 
							if (command.equals("pm disable ") && !command.equals("pm uninstall -k ")) {
								showFinished(context, true);
							}
							else {
								showFinished(context, false);
								showFinished(context, true);
							}
						}
					}
			
					@Override
					public void a(int id, String line) {
						// Output lines go only to Logcat at error level, not to the terminal text.
						Log.e("EVENT", "Output: " + line + "\n");      
					}
					@Override
					public void b(int id, String line) {
						outputLog += "Terminated: " + line + "\n";
						
						terminalText.setText(outputLog);
						
						// Chains the same way as a(int, int), but at the end disable starts an
						// AppLoadTask and the other commands a ContinueTask, the reverse of the
						// choice there.
						if (index + 1 < apps.size()) {
							// run the command for the next app
							runShellCommands(context, command, suffix, selectedProcesses, index + 1);	
						}
						else {
							// if done looping, 
							if (command.equals("pm disable ")) {
								showFinished(context, false);
							}
							else {
								showFinished(context, true);
							}
						}
					}
				};
			
				// Nothing after this line starts the next app; the chain moves on only from inside
				// cmdCapture's callbacks.
				com.f.a.a_2.b(true).a(cmdCapture);
			}
			catch (IOException e) {
				e.printStackTrace();
				// On any of these exceptions the current app gets a Terminated line and the
				// remaining apps are not attempted.
				outputLog += "Terminated: " + e + "\n";
				showFinished(context, true);
			}
			catch (TimeoutException e) {
				e.printStackTrace();
				outputLog += "Terminated: " + e + "\n";
				showFinished(context, true);
			}
			catch (com.f.a.a.a_2 e) {
				e.printStackTrace();
				outputLog += "Terminated: " + e + "\n";
				showFinished(context, true);
			}
		}
		else {
			// Marks every app in apps as failed, not only those after index; with an empty list it
			// just finishes.
			for (AppInfo app : apps) {
				outputLog += app.getName() + ", result: failed\n";
			}
			showFinished(context, true);
		}
	}
	
    /**
     * Shared end of each run: reset true starts a ContinueTask and false an AppLoadTask, both with
     * the context passed in.
     */
    private static void showFinished(Context context, boolean reset) {
    	terminalText.setText(outputLog + "\nTouch screen to continue");

    	touchReady = false; // can touch to continue now
    	if (reset) {
    		new ContinueTask(context).execute("");
    	}
    	else {
    		new AppLoadTask(context).execute("");
    	}
    }
    
    /**
     * Linear scan of the installed applications; returns false when no entry matches packagename.
     */
    private static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> applications = pm.getInstalledApplications(PackageManager.GET_META_DATA);

		boolean rvalue = false;
		for (ApplicationInfo packageInfo : applications) {
			if (packageInfo.packageName.equals(packagename)) {
				rvalue = true;
				break;
			}
		}
		
		return rvalue;
	}

	/**
	 * Matches only by pid, so any running process that now has that pid also counts as running.
	 */
	private static boolean isPidRunning(List<ActivityManager.RunningAppProcessInfo> pids, int pid) {
	    boolean ret = false;

		for (ActivityManager.RunningAppProcessInfo proc : pids)
		{
			if (proc.pid == pid) {
				ret = true;
				break;
			}
		}
	    
	    return ret;
	}

	// kills the processes in the background, optionally relaunching them
	public static class KillProcessTask extends AsyncTask<String, Void, String> {
		
		/**
		 * These fields hold the constructor arguments; processes is read on the background thread.
		 */
		Context context;
		ArrayList<AppInfo> processes;
		Boolean restart;
		
		KillProcessTask(Context c, ArrayList<AppInfo> p, Boolean r){
			this.context = c;
			this.processes = p;
			this.restart = r;
		}
		
		@Override
		protected String doInBackground(String... arg0) {
			return killProcesses(arg0);
		}
		@Override
		protected void onPostExecute(String result) {
			onTaskFinished(result);
		}
		
		/**
		 * Runs on the background thread and appends to the static outputLog from there;
		 * onPostExecute then shows the text through showFinished on the main thread.
		 */
		protected String killProcesses(String... arg0) {
			List<ActivityManager.RunningAppProcessInfo> pids;

			for (AppInfo p : processes) {
				// All kills are requested before the single snapshot of running processes below,
				// so every app is checked against the same list.
				activityManager.killBackgroundProcesses(p.getPackageName());
			}

            pids = activityManager.getRunningAppProcesses();
			for (AppInfo p : processes)
			{
				// An app counts as stopped when its stored pid is absent from the snapshot; only
				// then is it relaunched when restart is true.
				if (isPidRunning(pids, p.getPid().intValue())) {
					outputLog += p.getName() + ", result: failed\n";
				}
				else {
					if (restart) {
						try {
							// Any exception while looking up or starting the launch intent logs
							// the app as failed instead.
							Intent startApp = context.getPackageManager().getLaunchIntentForPackage(p.getPackageName());
							context.startActivity(startApp);
							outputLog += p.getName() + ", result: success\n";
						}
						catch (Exception e) {
							outputLog += p.getName() + ", result: failed\n";
						}
					}
					else {
						outputLog += p.getName() + ", result: success\n";
					}
				}
			}

			// The returned string reaches onTaskFinished, which does not use it.
			return "Executed";
		}
		
		protected void onTaskFinished(String result) {
			// Always finishes with a ContinueTask, for kill, hibernate and restart alike.
			showFinished(context, true);
		}
	}
}
