#!/bin/bash
# Run by exec-maven-plugin (generate-sources) from the project dir, after maven-dependency-plugin copied the AARs.
set -euo pipefail
T=target; FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes/com/android/tools $T/generated-sources/r
[ -f $T/fw-attrs.txt ] || aapt d resources $FW | grep -o 'android:attr/[A-Za-z0-9_]*' | sed 's|android:attr/||' | sort -u > $T/fw-attrs.txt
RES=(-S src/main/res); PKGS=(); ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
for aar in $T/aars/*.aar; do
  d=${aar%.aar}
  if [ ! -d "$d" ]; then
    unzip -qo "$aar" -d "$d"
    [ -d "$d/res" ] && python3 fixres.py "$d/res" $T/fw-attrs.txt $T/compat-res   # aapt2-only syntax -> aapt v1
    # library classes (and bundled libs/*.jar) go straight into target/classes = compile + test + run classpath
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  fi
  [ -d "$d/assets" ] && ASSETS+=(-A "$d/assets")   # library assets (pdfbox-android's fonts) go into the app
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
[ -d $T/compat-res ] && RES+=(-S $T/compat-res)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" -I "$FW" \
  --extra-packages "$EXTRA:com.melvomex.eid:com.jalvolia.sdk" -J $T/generated-sources/r -F $T/app-resources.apk
# Robolectric (binary resources) reads this from the classpath; android_resource_apk alone is enough
# (android_merged_manifest/_resources/_assets without the apk -> Resources$NotFoundException)
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(pwd)/$T/app-resources.apk
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
PROPS
# aapt v1 writes ~2 MB of javadoc per R.java (x42 packages): strip it, javac/kotlinc get much faster
find $T/generated-sources/r -name R.java -exec sed -i -e '/^ *\/\*\*/,/\*\//d' {} +
