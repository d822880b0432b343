/*
 * Builds the fixed set of help entries as a map from numbered question text to answer text. It
 * uses a TreeMap, so iteration follows ascending string order of the questions rather than the
 * order they were added. Each entry is made by assigning the answer to the shared static
 * currentAnswer and then putting it under its question. The map keeps the string reference it was
 * given, so the next assignment does not change earlier entries. A fresh map is built on every
 * call, and FAQActivity lists the questions in the returned order.
 */
package com.welvitro.krishnapratapsingh.ilkcam.menu;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class FaqContent {

	/**
	 * Scratch holder reused for every answer in buildFaqs; between calls it holds the last answer
	 * assigned.
	 */
	private static String currentAnswer = "";

	/**
	 * Returns a new map of 20 entries on each call. All 20 keys differ, so no put replaces an
	 * earlier one.
	 */
	public static Map<String, String> buildFaqs() {
		Map<String, String> faqs = new HashMap<String, String>();
		// The TreeMap is copied from the empty faqs map, so it starts empty and orders keys by
		// String.compareTo. Every entry below goes into treeMap, which is the map returned.
		Map<String, String> treeMap = new TreeMap<String, String>(faqs);

		// Steps inside an answer are separated by blank lines (\n\n), so each step starts a new
		// paragraph in the text.
		currentAnswer = "You can download iLk Cam from Play Store \n\n" +
						"Please note that there is minimum OS requirement of Android 4.4 or above ";
		// Questions 1 to 9 carry a leading space so they sort before 10 to 20. When " 9." is
		// compared with "10.", the space (code 32) is less than '1' (code 49). Without the
		// padding, "2. ..." would sort after every key from "10." to "19.".
		treeMap.put(" 1. How do I install iLK CAM?", currentAnswer);

		currentAnswer = "To create album:\n\n" +
						"1. Tap the + icon at the left of the screen > Pop-up dialog will appear\n\n" +
						"2. Enter any preferable name as Album Name where you can hold all similar kind of pictures together\n\n" +
						"3. Album Naming Hint: Family, Friend name, Trip name, Office/School, Marriage/B\\'day, Any location, Special memories, Event, Pet name etc.";

		treeMap.put(" 2. How to create Album?", currentAnswer);

		currentAnswer = "To select album:\n\n" +
						"1. List of Created Albums are shown horizontally at runtime, upside of the shutter button\n\n" +
						"2. You can scroll the list horizontally to access all available albums\n\n" +
						"3. Tap the desired Album for selection, now it gets highlighted and all the photos & videos will be saved into this selected album\n\n" +
						"4. If no album is selected/created, Captured photos & videos will be saved to Default album.";
		treeMap.put(" 3. How to select Album?", currentAnswer);

		currentAnswer = "To explore all albums:\n\n" +
						"Tap the > icon at the right of the screen or last to the horizontal albums list > Now you can access all Albums with separate views according to media file.";
		treeMap.put(" 4. How to access all Albums?", currentAnswer);

		currentAnswer = "To compress the albums:\n\n" +
						"1. Tap the > icon at the right of the screen or last to the horizontal albums list > Now you are in Album Explorer\n\n" +
						"2. (Long Press any row/card) or (Tap to small folder/image icon) listed on screen > It turns into colored selection\n\n" +
						"3. Now you can select more than one album by Tapping on it\n\n" +
						"4. After selection > A menu button will appear at bottom of the screen\n\n" +
						"5. Tap the menu button > You will have options : Rename, Compress to zip, share/backup\n\n" +
						"6. Tap to compress option > processing > Albums will be compressed in while, It depends on album size > you can get compressed zip in Zip Files section available in Left Drawer Menu\n\n" +
						"7. And when Tap on sharing option > choose Just Once in appeared dialog\n\n" +
						"8. For backup you can use Google Drive, Drop box, One Drive or any other storage service or you can directly send through Sharing Application.";
		treeMap.put(" 5. How to compress, share and backup the albums?", currentAnswer);

		currentAnswer = "To delete, move, rename the albums/Photos/Videos:\n\n" +
						"1. Tap the > icon at the right of the screen or last to the horizontal albums list > Now you are in Album Explorer\n\n" +
						"2. Long Press > to any of album listed on screen > It turns into colored selection\n\n" +
						"3. Now you can select more than one album by Tapping on it\n\n" +
						"4. After selection > All appropriate options will be visible.";
		treeMap.put(" 6. How to delete, move, rename the albums/Photos/Videos?", currentAnswer);

		currentAnswer = "photos and videos taken on iLK Cam will automatically be saved to your device’s default storage.";
		treeMap.put(" 7. Auto-saving photos and videos", currentAnswer);

		currentAnswer = "To access camera quickly: \n\n" +
						"1. A rounded button with camera icon is provided on each screen of album explorer\n\n" +
						"2. Tap the button > It moves you directly to the camera screen\n\n";
		treeMap.put(" 8. How to access camera screen quickly when using album explorer?", currentAnswer);

		currentAnswer = "The application provides maximum quality by default as per device camera support.";
		treeMap.put(" 9. Taking high resolution photos", currentAnswer);

		currentAnswer = "You can switch cameras by tapping the circular icon at the right bottom of the screen.";
		// From here on the number fills both leading characters, so these keys sort after every
		// space-padded key and among themselves in number order, 10 through 20.
		treeMap.put("10. Taking photos with the rear-facing/front-facing camera", currentAnswer);

		currentAnswer = "Video mode lets you shoot up to 60 seconds of video without having to hold down the shutter button\n\n" +
						"To switch to photo mode, tap to top right (camera/video) icon\n\n" +
						"Tap the shutter button to start recording, and tap it again to finish the video before the 60 seconds.";
		treeMap.put("11. Record the video", currentAnswer);

		currentAnswer = "To take high resolution videos:\n\n" +
						"1. Tap the \"…\" icon at the top left of the screen > 480p/720p/1080p/HD(Maximum as per device camera).\n\n" +
						"2. Tap to switch among them.";

		treeMap.put("12. Taking high resolution videos", currentAnswer);

		currentAnswer = "Adjust the exposer by swiping horizontally left or right.";
		treeMap.put("13. Adjusting photo exposer/brightness", currentAnswer);

		currentAnswer = "Adjust the zoom by swiping vertically up or down.";
		treeMap.put("14. Adjusting photo zoom", currentAnswer);

		currentAnswer = "You can customize your list of filters by hiding the ones you don’t use often, and showing the ones you want.\n\n" +
						"To manage your filters: \n\n" +
						"1. Tap the color-full Filter icon at bottom left, list of filters will be visible\n\n" +
						"2. Tap the shuffle icon to change the filters \n\n" +
						"3. You can directly tap the filter name to apply the same.";

		treeMap.put("15. Managing filters", currentAnswer);

		currentAnswer = "To turn ON Torch mode:\n\n" +
						"1. Tap the Flash icon at the top right of the screen.\n\n" +
						"2. Tap Torch till yellow colored flash icon is visible.";
		treeMap.put("16. Torch mode", currentAnswer);

		currentAnswer = "All the photos, videos and zip files will not be impacted. All the saved files can be access through default device storage manager or can be auto retain when re-install the iLK Cam App.";
		treeMap.put("17. Will Photos & Videos keep in mobile storage when uninstall the iLK Cam App?", currentAnswer);

		currentAnswer = "If the screen turns completely dark, please try restarting your device after closing the app.";
		treeMap.put("18. What should I do if the screen turns completely dark", currentAnswer);

		currentAnswer = "When you switch to the rear-facing or front-facing camera, your last flash settings will still be applied\n\n" +
						"To change your flash settings: \n\n" +
						"Tap the Flash icon to switch between different modes (ON, auto, always ON(Torch), or OFF).";
		treeMap.put("19. Why is the flash on when I switch to the rear-facing/front-facing camera?", currentAnswer);

		currentAnswer = "If you're having any issues with the iLK Cam app, please contact us via the Contact-Us\n" +
						"Tap the \"…\" icon at the top left of the screen > tap to last blue icon > bottom sheet menu > Contact us.";
		treeMap.put("20. What should I do if the app has any issue?", currentAnswer);

		// The caller gets the TreeMap itself. Changes the caller makes to it are not seen by later
		// calls, because each call builds a new map.
		return treeMap;
	}
}
