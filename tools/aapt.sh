#!/bin/bash
# Build step (run by exec-maven-plugin in generate-sources): unpacks each AAR in target/aar into
# target/classes, compiles the resources of the app and its AARs with Debian's aapt into R.java and
# target/resources.ap_, and writes the test config with which Robolectric finds them.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-res && mkdir -p $T/aar-res $T/classes $T/test-classes $T/generated-sources/r
RES=() PKGS=()
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar) dir=$T/aar-res/$name
    unzip -qo "$aar" classes.jar 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d $T/classes 2>/dev/null || true
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 reads no aapt2-style <id name="x"/>
        grep -rl '<id name=' "$dir/res" | xargs -r sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g'
        RES+=(-S "$dir/res")
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${PKGS[*]}")"
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.velmeria.youvideo
PROPS
