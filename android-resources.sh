#!/usr/bin/env bash
# Run by Maven before Kotlin: unpacks the AARs that it copied to target/aar, puts their classes into
# target/classes (only classes: Kotlin 1.7 cannot read newer .kotlin_module files), makes the R classes
# and target/resources.ap_ with aapt, and compiles the R classes.
set -e
cd "$(dirname "$0")"
rm -rf target/aar-unpacked target/r
mkdir -p target/classes target/aar-unpacked target/r
res=() packages=()
for aar in target/aar/*.aar; do
    dir=target/aar-unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" '*.class' -d target/classes
    if [ -d "$dir/res" ]; then
        # aapt v1 does not know the <id name="..."/> shorthand.
        find "$dir/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J target/r -F target/resources.ap_
javac -nowarn -d target/classes $(find target/r -name '*.java')
