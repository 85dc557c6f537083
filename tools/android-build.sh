#!/usr/bin/env bash
# The Android part of the Maven build, run in generate-sources (pom.xml):
#  - copies src/main/java and src/test/java, less the parts that pom.xml leaves out, to the folders the
#    compilers read;
#  - unpacks the AARs (target/aar) and puts their classes on the class path, in target/classes;
#  - has aapt2 make R for the app and each library from all resource folders, and package the resources;
#  - tells Robolectric where the packaged resources, the manifest and the assets are.
set -euo pipefail
B=$1
pkgs=(${2//:/ })
shift 2
root=$(cd "$(dirname "$0")/.." && pwd)

rm -rf "$B/app-sources" "$B/test-sources" "$B/generated-sources/r"
mkdir -p "$B/app-sources" "$B/test-sources" "$B/classes" "$B/generated-sources/r"
ln -sfn classes "$B/kotlin-classes"
cp -r "$root/src/main/java/." "$B/app-sources/"
cp -r "$root/src/test/java/." "$B/test-sources/"
# The tests of a part left out are left out with it.
for part in "$@"; do
  for p in $part; do rm -rf "$B/app-sources/$p" "$B/test-sources/$p"; done
done

# aapt2 compiles each resource folder once; at link time a later -R overlays an earlier one, so the
# libraries go in reverse order and the app's own resources last.
mkdir -p "$B/flat"
res=()
for a in "$B"/aar/*.aar; do
  d="${a%.aar}/"
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$B/classes"
  done
  flat="$B/flat/$(basename "$d").zip"
  [ -d "$d"res ] && { [ -f "$flat" ] || aapt2 compile --dir "$d"res -o "$flat"; res=(-R "$flat" "${res[@]}"); }
  pkg=$(grep -o 'package="[^"]*"' "$d"AndroidManifest.xml | head -1 | cut -d'"' -f2)
  # Two libraries' R classes stand in src/main/java.
  [ -n "$pkg" ] && [ ! -f "$root/src/main/java/${pkg//.//}/R.java" ] && pkgs+=("$pkg")
done
rm -f "$B/classes/META-INF/MANIFEST.MF"
# The AARs that only the tests use (Robolectric's androidx.test) go on the test class path.
mkdir -p "$B/test-classes"
for a in "$B"/aar-test/*.aar; do
  [ -f "$B/aar/$(basename "$a")" ] && continue
  unzip -p "$a" classes.jar > "$B/test.jar"
  unzip -qo "$B/test.jar" -x "META-INF/*" -d "$B/test-classes"
done
rm -f "$B/test.jar"

rm -f "$B/flat/app.zip"
aapt2 compile --dir "$root/src/main/res" -o "$B/flat/app.zip"
aapt2 link --auto-add-overlay --no-version-vectors -I /usr/share/android-framework-res/framework-res.apk \
  --manifest "$root/src/main/AndroidManifest.xml" "${res[@]}" -R "$B/flat/app.zip" \
  $([ -d "$root/src/main/assets" ] && echo -A "$root/src/main/assets") \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" --java "$B/generated-sources/r" -o "$B/resources.ap_"

mkdir -p "$B/test-classes/com/android/tools"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$B/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=cn.gallelia.leo
PROPS
