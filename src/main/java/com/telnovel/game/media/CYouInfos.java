/*
 * Plain device facts for the players, read without a Context and never throwing. The supported
 * quality (1 流畅, 2 标清, 3 高清, 4 超清) is the highest one whose frame size an H.264 decoder of
 * this device reports it can decode: 1920x1080 gives 4, 1280x720 gives 3, anything less, or no
 * decoder information at all, gives 2. The CPU clock is the first core's top frequency in MHz,
 * 0 when the system does not tell it.
 */
package com.telnovel.game.media;

import java.io.BufferedReader;
import java.io.FileReader;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public class CYouInfos {

	private static int sSupportQuality;

	public static int getSupportQuality() {
		if (sSupportQuality == 0) {
			sSupportQuality = readSupportQuality();
		}
		return sSupportQuality;
	}

	private static int readSupportQuality() {
		int quality = 2;
		try {
			for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS)
					.getCodecInfos()) {
				if (info.isEncoder()) {
					continue;
				}
				for (String type : info.getSupportedTypes()) {
					if ("video/avc".equalsIgnoreCase(type)) {
						MediaCodecInfo.VideoCapabilities caps = info
								.getCapabilitiesForType(type).getVideoCapabilities();
						if (caps.isSizeSupported(1920, 1080)) {
							return 4;
						} else if (caps.isSizeSupported(1280, 720)) {
							quality = 3;
						}
					}
				}
			}
		} catch (Throwable t) {
			// No codec information: keep the default.
		}
		return quality;
	}

	public static int getCPUClock() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
			// The file holds kHz.
			return (int) (Long.parseLong(reader.readLine().trim()) / 1000);
		} catch (Exception e) {
			return 0;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
