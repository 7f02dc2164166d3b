#!/bin/sh
# Puts the classes of the AARs that Maven copied under target/aar on the class path (main ones in
# target/classes, the tests' own in target/test-classes), then has aapt make R and the resource apk
# from src/main/res, src/main/assets and the main AARs' res/ folders.
set -e
cd "$(dirname "$0")/../.."
res= packages=
for kind in main test; do
    out=target/classes
    [ $kind = test ] && out=target/test-classes
    mkdir -p $out
    for aar in target/aar/$kind/*.aar; do
        dir=target/aar/unpacked/$(basename "$aar" .aar)
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d $out; fi
        done
        if [ $kind = main ] && [ -d "$dir/res" ]; then
            res="$res -S $dir/res"
            packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
        fi
    done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages#:}" \
    -J target/generated-sources/r -F target/resources.ap_
