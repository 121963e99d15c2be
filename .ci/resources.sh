#!/usr/bin/env bash
# Unpacks the AARs and runs aapt: R classes for the app and its libraries, and the resource apk that Robolectric reads.
set -e
t=target
[ -f $t/resources.ap_ ] && [ -z "$(find pom.xml "$0" src/main/AndroidManifest.xml src/main/res -newer $t/resources.ap_ | head -1)" ] && exit 0
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
res=() pkgs=()
for aar in $(tr ':' ' ' < $t/aars-all.txt); do
  name=$(basename "$aar" .aar); dir=$t/aar/$name
  rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  if grep -q "$aar" $t/aars-main.txt; then
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $t/classes
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
      res+=(-S "$dir/res")
      # androidx.cardview keeps its own R in src/main/java
      case "$name" in cardview-*) ;; *) pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)");; esac
    fi
  elif [ -f "$dir/classes.jar" ]; then
    unzip -qo "$dir/classes.jar" -d $t/test-classes
  fi
done
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=$pkg
P
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -J $t/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
