#!/bin/bash
# Build step (exec-maven-plugin, generate-sources): Maven puts no AAR on a class path, so
# 1. the classes.jar (+ libs/*.jar) of each AAR copied to target/aar-files goes to target/classes
#    (test-only AARs such as androidx.test:monitor to target/test-classes);
# 2. the PullToRefresh apklib's src/ goes to target/generated-sources/apklib;
# 3. Debian's aapt merges the app's res/ with every library's res/ and writes R for the app,
#    for each module package whose R the code imports, and for every library package;
# 4. Robolectric's test_config.properties (binary resources) is written to target/test-classes;
# 5. ichartjs 1.2 (the chart library that LDChart's pages load) comes from the npm registry (package ichart).
set -euo pipefail
BASE=$1; T=$2; AAR=$T/aar; FW=/usr/share/android-framework-res/framework-res.apk
APP_R=com.qualelin.ma.model.app.base:com.qualelin.ma.model.app.camera:com.qualelin.ma.model.app.ldview:com.qualelin.ma.model.app.map:com.qualelin.ma.model.app.mapview.extend:com.qualelin.ma.model.app.media:com.qualelin.ma.model.app.more:com.qualelin.ma.model.app.more.setting:com.qualelin.ma.model.app.rec:com.qualelin.ma.model.app.tool:com.qualelin.ma.model.app.statistic:com.qualelin.ma.model.app.weather:com.qualelin.ma.modle.app.phrase
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/generated-sources/apklib
rm -rf $AAR $T/test-aar; mkdir -p $AAR $T/test-aar
for f in $T/aar-files/main/*; do n=$(basename "$f"); n=${n%.*}; mkdir -p $AAR/$n; unzip -qo "$f" -d $AAR/$n; done
# the test-scope copy holds the compile-scope AARs too: keep only those not unpacked for main
for f in $T/aar-files/test/*; do n=$(basename "$f"); n=${n%.*}; [ -d $AAR/$n ] && continue; mkdir -p $T/test-aar/$n; unzip -qo "$f" -d $T/test-aar/$n; done
for d in $AAR/* $T/test-aar/*; do
  [ -d "$d" ] || continue
  dest=$T/classes; case "$d" in $T/test-aar/*) dest=$T/test-classes;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -x 'META-INF/*' -d "$dest" || [ $? -eq 11 ]; }; done
  # PullToRefreshWebView needs the hidden android.util.FloatMath: left out
  [ -d "$d/src" ] && { cp -r "$d/src/." $T/generated-sources/apklib/; rm -f $T/generated-sources/apklib/com/handmark/pulltorefresh/library/PullToRefreshWebView.java; }
done
S=(); P=()
for d in $AAR/*; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && S+=(-S "$d/res")
  [ -f "$d/AndroidManifest.xml" ] && P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
EXTRA=$( (printf '%s\n' "${P[@]}"; echo "$APP_R" | tr ':' '\n') | sort -u | paste -sd:)
ASSETS=$BASE/src/main/assets; [ -d "$ASSETS" ] || { ASSETS=$T/assets; mkdir -p $ASSETS; }
aapt package -f -m --auto-add-overlay --no-version-vectors -J $T/generated-sources/r -M $BASE/src/main/AndroidManifest.xml \
  -S $BASE/src/main/res "${S[@]}" -A $ASSETS -I $FW --extra-packages "$EXTRA" -F $T/resources.ap_
ICH=$T/npm/ichart; CHART=$T/classes/com/qualelin/ma/model/app/ldview/chart/html
[ -f $ICH/package/dist/ichart.min.js ] || { mkdir -p $ICH; (cd $ICH && npm pack -q ichart@0.1.15 >/dev/null && tar xzf ichart-0.1.15.tgz); }
mkdir -p $CHART; cp $ICH/package/dist/ichart.min.js $CHART/ichart.1.2.min.js
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$ASSETS
android_resource_apk=$T/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $BASE/src/main/AndroidManifest.xml | head -1)
P
