#!/bin/sh
# Called by exec-maven-plugin (generate-sources, cwd = project dir) after
# dependency:copy-dependencies has put every AAR (all scopes, transitive) into $T/aar/.
#  1. classes.jar of each AAR is unzipped into $T/classes -> on the compile and test class paths.
#  2. One aapt (v1) run: app res first, each AAR's res as overlay; writes $T/resources.ap_ (for Robolectric)
#     and R.java for the app and for every library package into $T/generated-sources/aapt.
set -eu
T=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk   # API 29; aapt cannot read android-all
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
RES=""; PKGS=""
for a in "$T"/aar/*.aar; do
  d="${a%.aar}"; rm -rf "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  rm -rf "$d"/res/*-v[3-9][0-9]*   # API 30+ variants use android: attrs that API-29 framework-res lacks
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  [ -s "$d/R.txt" ] && PKGS="$PKGS:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
done
# aapt v1 does not know the <id name=".."/> shorthand of newer AARs
find "$T/aar" -path '*/res/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
mkdir -p "$T/generated-sources/aapt"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $RES -I "$FW" \
  -J "$T/generated-sources/aapt" -F "$T/resources.ap_" --extra-packages "${PKGS#:}"
# Read by Robolectric 4.18.1 from the test class path; paths are the project dir relative ones of this build
mkdir -p "$T/test-classes/com/android/tools"
printf 'android_merged_manifest=src/main/AndroidManifest.xml\nandroid_resource_apk=%s/resources.ap_\nandroid_custom_package=com.valretro.movie\n' \
  "$T" > "$T/test-classes/com/android/tools/test_config.properties"
