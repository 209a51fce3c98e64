/*
 * Sets up file logging through logback and trims old log files. configureLogback resets the shared
 * logback context and attaches a size-rolling file appender to the root logger. The files go in a
 * per-call subfolder under a package-named folder on external storage. trimOldLogs scans that
 * folder and all its subfolders on a new thread, and deletes the least recently modified files
 * while the total is over 500 MB. The static folder name is shared by both methods, and whichever
 * runs first fills it from the package name.
 */
package com.m800.sdk.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;
import ch.qos.logback.core.util.FileSize;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.slf4j.LoggerFactory;

public class LogFileManager {
	
	private static final String TAG = "b";
	private static final String LOG_POSTFIX = ".txt";
	
	private static String logFolderName;

	/**
	 * Walks directories depth first and returns only regular files. A null, missing or
	 * non-directory parent, or a listFiles result of null, gives an empty list.
	 */
	private static List listFilesRecursively(File parent) {
		List files = new ArrayList();
		if (parent != null && parent.exists() && parent.isDirectory()) {
			File[] children = parent.listFiles();
			if (children != null) {
				for (File child : children) {
					if (child.isDirectory()) {
						files.addAll(listFilesRecursively(child));
					} else if (child.isFile()){
						files.add(child);
					}
				}
			}
		}
		return files;
	}
	
	/**
	 * exp is the floor of log base 1024 of the size, and units.charAt(exp - 1) turns 1 into K and
	 * 2 into M. For example, 1536 bytes gives exp 1, and 1536 / 1024 = 1.5, so the result is "1.5
	 * KB" with the default locale's decimal mark.
	 */
	private static String formatByteSize(long byteSize) {
        if (byteSize < 1024) {
        	return byteSize + " B";
		}
        
		final String units = "KMGTPE";
		int exp = (int) (Math.log(byteSize) / Math.log(1024));
		return String.format(Locale.getDefault(),
				"%.1f %sB", byteSize / Math.pow(1024, exp), units.charAt(exp - 1));
	}
	
	private static List listLogFiles(Context context) {
		// Fills the shared folder name lazily, so trimming finds the folder even if
		// configureLogback has not run.
		if (TextUtils.isEmpty(logFolderName) && context != null) {
			logFolderName = "M800SDK-log-" + context.getPackageName();
		}
		return listFilesRecursively(new File(Environment.getExternalStorageDirectory(), logFolderName));
	}
	
	public boolean configureLogback(@NonNull Context context, @NonNull String folderName) {
		// Nothing is configured unless external storage is mounted, and then the method returns
		// false.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Log.e(TAG, "<configureLogback> Cannot find SD card!");
			
			return false;
		}
		
		// result only feeds the log lines; once storage is mounted, the method returns true
		// whatever mkdir or setLastModified report.
		boolean result = false;

		// /sdcard/M800SDK-log-packagename/
		if (TextUtils.isEmpty(logFolderName)) {
			logFolderName = "M800SDK-log-" + context.getPackageName();
		}
		
		File logFolder = new File(Environment.getExternalStorageDirectory(), logFolderName);
		if (!logFolder.exists()) {
			result = logFolder.mkdir();
			Log.i(TAG, "<configureLogback> Create log folder: " + logFolder.getAbsolutePath() +
					", result is " + result);
		}
		
		// /sdcard/M800SDK-log-packagename/foldername/
		File subFolder = new File(logFolder, folderName);
		if (!subFolder.exists()) {
			result = subFolder.mkdir();
			Log.i(TAG, "<configureLogback> Create log folder: " + subFolder.getAbsolutePath() +
					", result is " + result);
			
			result = subFolder.setLastModified(System.currentTimeMillis());
			Log.i(TAG, "<configureLogback> Set log folder LastModified: " + subFolder.getAbsolutePath() + " " +
					subFolder.lastModified() + ", result is " + result);
		}
		
		// /sdcard/M800SDK-log-packagename/foldername/datetime.txt
		Date date = new Date();
		// Date.toString gives a fresh name on each call, so each configuration starts a new active
		// file inside the subfolder.
		String fileName = date.toString() + LOG_POSTFIX;
		File logFile = new File(subFolder, fileName);
		Log.i(TAG, "<configureLogback> Log file name: " + fileName);
		
		// create a new empty configuration
		LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
		// Resetting drops every appender already attached in the shared context, so calling this
		// again replaces the file output instead of adding a second appender.
		lc.reset();
		
		// Rolling File Appender
		RollingFileAppender<ILoggingEvent> appender = new RollingFileAppender<ILoggingEvent>();
		appender.setAppend(true);
		appender.setContext(lc);
		appender.setFile(logFile.getAbsolutePath());
		appender.setPrudent(false); // Not support FixedWindowRollingPolicy
		
		// Rolling File Encoder
		PatternLayoutEncoder encoder = new PatternLayoutEncoder();
		encoder.setContext(lc);
		encoder.setPattern("%d{dd MMM yyyy;HH:mm:ss.SSS} [%thread] %msg%n");
		encoder.start();
		appender.setEncoder(encoder);
	
		// Rolling Policy
		FixedWindowRollingPolicy rollingPolicy = new FixedWindowRollingPolicy();
		rollingPolicy.setContext(lc);
		// Rolled files become app_log.1.txt through app_log.10.txt next to the active file, and
		// whatever would pass index 10 is dropped on the next roll.
		rollingPolicy.setFileNamePattern(new File(subFolder, "app_log.%i.txt").getAbsolutePath());
		rollingPolicy.setMinIndex(1);
		rollingPolicy.setMaxIndex(10);
		rollingPolicy.setParent(appender);
		
		// Triggering Policy
		SizeBasedTriggeringPolicy<ILoggingEvent> triggeringPolicy = new SizeBasedTriggeringPolicy<ILoggingEvent>();
		triggeringPolicy.setContext(lc);
		// The active file rolls once it passes 30 MB.
		triggeringPolicy.setMaxFileSize(FileSize.valueOf(String.valueOf(30) + "MB"));

		// Apply all model to appender
		appender.setRollingPolicy(rollingPolicy);
		appender.setTriggeringPolicy(triggeringPolicy);
		
		// Add to root logger
		ch.qos.logback.classic.Logger rootLogger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
		rootLogger.addAppender(appender);
		
		// start
		triggeringPolicy.start();
		rollingPolicy.start();
		appender.start();
		
		return true;
	}
	
	/**
	 * Each call starts its own thread, so overlapping calls can race over the same files.
	 */
	public static void trimOldLogs(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List logFileList = listLogFiles(context);
				// With two or fewer files, nothing is ever trimmed.
				if (logFileList.size() <= 2) {
					return;
				}
				
				// Each file's length, and later its lastModified time, is read once and cached by
				// path. The sort keys and the size accounting therefore stay fixed while files are
				// deleted.
				Hashtable<String, Bundle> fileBundles = new Hashtable<String, Bundle>();
				long totalSize = 0;
				for (File logFile : (List<File>) logFileList) {
					long fileSize = logFile.length();
					Bundle bundle = new Bundle();
					bundle.putLong("length", fileSize);
					fileBundles.put(logFile.getAbsolutePath(), bundle);
					
					totalSize += fileSize;
				}
				
				// Trim old logs
				double mbSize = Math.round(totalSize / 1024.0 / 1024.0);
				if (mbSize > 500) {
					for (File logFile : (List<File>) logFileList) {
						long lastModified = logFile.lastModified();
						Bundle bundle = fileBundles.get(logFile.getAbsolutePath());
						bundle.putLong("lastModified", lastModified);
					}
					
					LastModifiedComparator comparator = new LastModifiedComparator(fileBundles);
					// Sorts oldest first, so remove(0) always takes the least recently modified
					// file that remains.
					Collections.sort(logFileList, comparator);
					while (mbSize > 500 && logFileList.size() > 2) {
						File oldLogFile = (File) logFileList.remove(0);
						Bundle bundle = fileBundles.get(oldLogFile.getAbsolutePath());
						long fileLength = bundle.getLong("length");
						
						boolean result = oldLogFile.delete();
						Log.d(TAG, "log file, " + oldLogFile.getAbsolutePath() + 
								" (" + formatByteSize(fileLength) + ") deletion: " + result);
						// A failed delete still drops the file from the list but does not lower
						// the total, so the loop moves on and stops when two files remain.
						if (result) {
							totalSize -= fileLength;
							mbSize = Math.round(totalSize / 1024.0 / 1024.0);
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Orders files by the lastModified values cached in the map. trimOldLogs stores that key for
	 * every listed file before sorting.
	 */
	private static class LastModifiedComparator implements Comparator {
	
		private Hashtable<String, Bundle> bundles;
		
		public LastModifiedComparator(Hashtable<String, Bundle> bundles) {
			this.bundles = bundles;
		}
	
		public int compareByLastModified(File file1, File file2){
			Long long1 = bundles.get(file1.getAbsolutePath()).getLong("lastModified");
			Long long2 = bundles.get(file2.getAbsolutePath()).getLong("lastModified");
			
			return long1.compareTo(long2);
		}

		@Override
		public int compare(Object o1, Object o2) {
			return compareByLastModified((File) o1, (File) o2);
		}
	}
}
