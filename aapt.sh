#!/bin/bash
# Called by pom.xml in generate-sources. Maven puts no AAR on a class path: this unpacks the
# classes of each AAR that it copied to target/aar/main and target/aar/test (Robolectric's own)
# to the main and the test classes, links the app's resources with the AARs' through Debian's
# aapt into R and target/resources.apk, and tells Robolectric where these are.
set -e
cd "$(dirname "$0")/target"
res=()
for aar in aar/*/*.aar; do
    dir=${aar%.aar}
    classes=classes
    [[ $aar == aar/test/* ]] && classes=test-classes
    mkdir -p "$dir" $classes
    (cd "$dir" && jar xf "../../../$aar")
    (cd $classes && jar xf "../$dir/classes.jar")
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m -J generated-sources/r -F resources.apk -M ../src/main/AndroidManifest.xml \
    -S ../src/main/res "${res[@]}" -A ../src/main/assets --auto-add-overlay \
    --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core \
    -I /usr/share/android-framework-res/framework-res.apk
cat > test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/resources.apk
android_merged_manifest=$(dirname "$PWD")/src/main/AndroidManifest.xml
android_custom_package=com.soldelia.superflashlight
END
