#!/usr/bin/env bash
# Build step, run by Maven at generate-sources. It unpacks the AARs that copy-dependencies put in
# target/aars: their classes go to target/classes (Robolectric's test-only ones to
# target/test-classes), pagerslidingtabstrip's remapped from the old support ViewPager to
# androidx's with jarjar. It links the app's resources with theirs through Debian's aapt into
# target/resources.ap_, generates R for the app and for each library package (not for
# androidx.cardview, whose R.java is in the sources), and writes Robolectric's test_config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
tools=$(ls "$T"/tools/*.jar | tr '\n' ':')
echo 'rule android.support.v4.view.** androidx.viewpager.widget.@1' > "$T/jarjar-rules.txt"
res=(); pkgs=()
for aar in "$T"/aars/*.aar; do
  n=$(basename "$aar" .aar); d=$T/aar-x/$n
  unzip -q -o "$aar" -d "$d"
  dest=$T/classes
  case $n in monitor-*|espresso-*) dest=$T/test-classes ;; esac
  jar=$d/classes.jar
  case $n in pagerslidingtabstrip-*)
    java -cp "$tools" org.pantsbuild.jarjar.Main process "$T/jarjar-rules.txt" "$jar" "$d/remapped.jar"
    jar=$d/remapped.jar ;;
  esac
  for j in "$jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$dest"; done
  rm -rf "$dest/META-INF"
  [ "$dest" = "$T/classes" ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  res+=(-S "$d/res")
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ "$pkg" = androidx.cardview ] || pkgs+=("$pkg")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  -F "$T/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=hu.elmeno.icontrall
CFG
