#!/usr/bin/env bash
# The Android part of the Maven build, run in generate-sources (pom.xml):
#  - copies src/main/java, less the parts that pom.xml leaves out, to the folder the compilers read;
#  - unpacks the AARs (target/aar) and puts their classes on the class path, in target/classes;
#  - has aapt make R for the app and each library from all resource folders, and package the resources;
#  - tells Robolectric where the packaged resources, the manifest and the assets are.
set -euo pipefail
B=$1
pkgs=(${2//:/ })
shift 2
root=$(cd "$(dirname "$0")/.." && pwd)

rm -rf "$B/app-sources" "$B/generated-sources/r"
mkdir -p "$B/app-sources" "$B/classes" "$B/generated-sources/r"
ln -sfn classes "$B/kotlin-classes"
cp -r "$root/src/main/java/." "$B/app-sources/"
for part in "$@"; do
  for p in $part; do rm -rf "$B/app-sources/$p"; done
done

res=()
for a in "$B"/aar/*.aar; do
  d="${a%.aar}/"
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$B/classes"
  done
  # aapt v1 reads no <id> tag: the same id as an item.
  [ -d "$d"res/values ] && sed -i 's|<id name=|<item type="id" name=|' "$d"res/values/values.xml
  [ -d "$d"res ] && res+=(-S "$d"res)
  pkg=$(grep -o 'package="[^"]*"' "$d"AndroidManifest.xml | head -1 | cut -d'"' -f2)
  # Two libraries' R classes stand in src/main/java.
  [ -n "$pkg" ] && [ ! -f "$root/src/main/java/${pkg//.//}/R.java" ] && pkgs+=("$pkg")
done

rm -f "$B/classes/META-INF/MANIFEST.MF"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" $([ -d "$root/src/main/assets" ] && echo -A "$root/src/main/assets") \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$B/generated-sources/r" -F "$B/resources.ap_"

mkdir -p "$B/test-classes/com/android/tools"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$B/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=cn.gallelia.leo
PROPS
